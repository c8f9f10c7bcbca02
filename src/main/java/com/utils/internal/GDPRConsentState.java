package com.utils.internal;

/** A consent decision: what was chosen, whether the user was in the EEA or unknown, and when. */
public class GDPRConsentState {

    public enum Consent {
        UNKNOWN, NO_CONSENT, NON_PERSONAL_CONSENT_ONLY, PERSONAL_CONSENT
    }

    public final Consent consent;
    public final boolean inEeaOrUnknown;
    public final long date;

    GDPRConsentState(Consent consent, boolean inEeaOrUnknown, long date) {
        this.consent = consent;
        this.inEeaOrUnknown = inEeaOrUnknown;
        this.date = date;
    }
}
