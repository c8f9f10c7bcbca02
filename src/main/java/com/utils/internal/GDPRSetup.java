package com.utils.internal;

/** The options of the consent check and its dialog. */
public class GDPRSetup {
    final String network;
    boolean allowNoConsent;
    boolean forceSelection;
    GDPRLocationCheck[] checks = {};

    public GDPRSetup(String network) {
        this.network = network;
    }

    /** Whether the dialog offers to give no consent at all. */
    public GDPRSetup withAllowNoConsent(boolean allowNoConsent) {
        this.allowNoConsent = allowNoConsent;
        return this;
    }

    /** Whether only a choice closes the dialog, not back or a tap outside it. */
    public GDPRSetup withForceSelection(boolean forceSelection) {
        this.forceSelection = forceSelection;
        return this;
    }

    /** The location checks, tried in this order until one can tell. */
    public GDPRSetup withCheckRequestLocation(GDPRLocationCheck... checks) {
        this.checks = checks;
        return this;
    }
}
