/*
 * Keeps one process-wide consent record. init reads the decision saved in shared preferences.
 * checkIfNeedsToBeShown either reports that decision or runs the setup's location checks on a
 * background thread and posts the outcome to the main looper. showDialog turns a button tap into a
 * saved and reported decision. init must run first, since the other methods read the preferences
 * and resolve keys through the kept context, and showDialog's buttons report through the callback
 * that checkIfNeedsToBeShown stored, so that call must come before it.
 */
package com.utils.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.utils.internal.GDPRConsentState.Consent;
import com.utils.internal.helper.GDPRPreperationData;

/**
 * Asks for ad consent where the user may be in the EEA, stores the decision and reports it.
 */
public class GDPR {

    /**
     * Both methods run on the main thread after a background check; with a stored decision,
     * onConsentInfoUpdate runs on the caller's thread before checkIfNeedsToBeShown returns.
     */
    public interface IGDPRCallback {
        void onConsentNeedsToBeRequested(GDPRPreperationData data);

        void onConsentInfoUpdate(GDPRConsentState state, boolean canRequestAds);
    }

    private static final GDPR INSTANCE = new GDPR();

    private Context context;
    private SharedPreferences preferences;
    /** The stored decision, or null while there is none. */
    private GDPRConsentState consentState;
    /**
     * Replaced on every checkIfNeedsToBeShown; a dialog button reads it at tap time.
     */
    private IGDPRCallback callback;

    public static GDPR getInstance() {
        return INSTANCE;
    }

    /** Loads the stored decision. */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        preferences = context.getSharedPreferences(context.getString(R.string.gdpr_preference_file), Context.MODE_PRIVATE);
        String consent = preferences.getString(key(R.string.gdpr_preference), null);
        // A missing flag counts as in the EEA or unknown, and a missing date as 0; a stored name
        // that is no Consent constant makes valueOf throw.
        consentState = consent == null ? null : new GDPRConsentState(Consent.valueOf(consent),
                preferences.getBoolean(key(R.string.gdpr_preference_is_in_eea_or_unknown), true),
                preferences.getLong(key(R.string.gdpr_preference_date), 0));
    }

    private String key(int id) {
        return context.getString(id);
    }

    /**
     * Reports a stored decision at once. Without one, the setup's location checks run off the main
     * thread; back on it, the callback is asked for consent in the EEA or where no check can tell,
     * and told that ads may load outside it.
     */
    public void checkIfNeedsToBeShown(AppCompatActivity activity, IGDPRCallback callback, GDPRSetup setup) {
        this.callback = callback;
        if (consentState != null) {
            callback.onConsentInfoUpdate(consentState, canRequestAds(consentState));
            return;
        }
        Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            GDPRLocation location = GDPRLocation.UNDEFINED;
            // The first check with an answer decides, and later ones are skipped. With INTERNET
            // unreachable and a US locale, INTERNET gives null and LOCALE false, so the result is
            // NOT_IN_EEA. No checks, or none that can tell, leaves UNDEFINED.
            for (GDPRLocationCheck check : setup.checks) {
                Boolean inEea = check.isInEea(context);
                if (inEea != null) {
                    location = inEea ? GDPRLocation.IN_EEA : GDPRLocation.NOT_IN_EEA;
                    break;
                }
            }
            GDPRLocation found = location;
            mainHandler.post(() -> {
                // Only a definite NOT_IN_EEA skips the dialog; this state is not stored, so each
                // later call runs the checks again.
                if (found == GDPRLocation.NOT_IN_EEA) {
                    callback.onConsentInfoUpdate(new GDPRConsentState(Consent.UNKNOWN, false, 0), true);
                } else {
                    callback.onConsentNeedsToBeRequested(new GDPRPreperationData(found));
                }
            });
        }, "gdpr-location").start();
    }

    /** Shows the consent dialog; a choice is stored and reported to the last check's callback. */
    public void showDialog(AppCompatActivity activity, GDPRSetup setup, GDPRLocation location) {
        View view = activity.getLayoutInflater().inflate(R.layout.gdpr_dialogus, null);
        ((TextView) view.findViewById(R.id.tvQuestion)).setText(activity.getString(R.string.gdpr_dialog_question, setup.network));
        view.findViewById(R.id.btNoConsentAtAll).setVisibility(setup.allowNoConsent ? View.VISIBLE : View.GONE);
        // Cancelling, where allowed, stores nothing and calls no callback.
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view)
                .setCancelable(!setup.forceSelection)
                .create();
        onChoice(view, R.id.btAgree, Consent.PERSONAL_CONSENT, dialog, location);
        onChoice(view, R.id.btAgreeNonPersonalised, Consent.NON_PERSONAL_CONSENT_ONLY, dialog, location);
        onChoice(view, R.id.btNoConsentAtAll, Consent.NO_CONSENT, dialog, location);
        dialog.show();
    }

    private void onChoice(View view, int buttonId, Consent consent, AlertDialog dialog, GDPRLocation location) {
        view.findViewById(buttonId).setOnClickListener(v -> {
            // UNDEFINED is saved as in the EEA or unknown, just as IN_EEA is.
            consentState = new GDPRConsentState(consent, location != GDPRLocation.NOT_IN_EEA, System.currentTimeMillis());
            // The field is set before the asynchronous write, so a later check in this process
            // sees the decision at once.
            preferences.edit()
                    .putString(key(R.string.gdpr_preference), consent.name())
                    .putBoolean(key(R.string.gdpr_preference_is_in_eea_or_unknown), consentState.inEeaOrUnknown)
                    .putLong(key(R.string.gdpr_preference_date), consentState.date)
                    .apply();
            dialog.dismiss();
            callback.onConsentInfoUpdate(consentState, canRequestAds(consentState));
        });
    }

    /**
     * UNKNOWN, the state reported outside the EEA, allows ads as well.
     */
    private static boolean canRequestAds(GDPRConsentState state) {
        return state.consent != Consent.NO_CONSENT;
    }
}
