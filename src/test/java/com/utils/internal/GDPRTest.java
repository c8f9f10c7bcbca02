/*
 * Robolectric tests of the consent flow. The first test starts MainActivity with a German locale
 * and taps the non-personalised choice. It checks the saved preference and the interstitial that
 * follows, then restarts the app to show that the stored choice suppresses the dialog. The second
 * test runs each location check alone, then chains them through check(), which drives
 * GDPR.checkIfNeedsToBeShown and waits on the main looper for its posted result.
 */
package com.utils.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static vid.reverse.TestMedia.waitFor;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;

import androidx.annotation.NonNull;

import com.utils.internal.helper.GDPRPreperationData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;
import java.util.TimeZone;

import vid.reverse.MainActivity;
import vid.reverse.TestMedia;

@RunWith(RobolectricTestRunner.class)
public class GDPRTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void asksInTheEeaOnceThenReportsStoredDecision() throws Exception {
        Locale.setDefault(Locale.GERMANY);
        Robolectric.buildActivity(MainActivity.class).setup();
        // The dialog appears only after the background checks post back, so the main looper has to
        // run.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No ad is shown before a choice is made.
        assertFalse(TestMedia.interstitialShown());

        dialog.findViewById(R.id.btAgreeNonPersonalised).performClick();
        assertFalse(dialog.isShowing());
        // The literal file and key names must match the resource strings that GDPR reads them by.
        assertEquals("NON_PERSONAL_CONSENT_ONLY", app.getSharedPreferences("gdpr", Context.MODE_PRIVATE).getString("consent", null));
        waitFor(TestMedia::interstitialShown);

        // The next start: the application loads the stored decision, and the screen asks no more.
        ShadowLog.clear();
        app.onCreate();
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(TestMedia::interstitialShown);
        // The first dialog is still in the shown list, so a single entry means no second dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void locationChecks() throws Exception {
        Locale.setDefault(Locale.FRANCE);
        assertEquals(true, GDPRLocationCheck.LOCALE.isInEea(app));
        Locale.setDefault(Locale.US);
        assertEquals(false, GDPRLocationCheck.LOCALE.isInEea(app));
        Locale.setDefault(Locale.ENGLISH);
        // Locale.ENGLISH carries no country, so the check cannot tell.
        assertNull(GDPRLocationCheck.LOCALE.isInEea(app));

        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Lisbon"));
        assertEquals(true, GDPRLocationCheck.TIMEZONE.isInEea(app));
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        assertEquals(false, GDPRLocationCheck.TIMEZONE.isInEea(app));
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // UTC maps to no single country.
        assertNull(GDPRLocationCheck.TIMEZONE.isInEea(app));

        // The server can't be reached: the next check decides, and where none can tell the
        // location is undefined, which asks as the EEA does.
        GDPR.getInstance().init(new ClosedServerContext(app));
        Locale.setDefault(Locale.FRANCE);
        assertEquals(GDPRLocation.IN_EEA, check(GDPRLocationCheck.INTERNET, GDPRLocationCheck.LOCALE));
        Locale.setDefault(Locale.US);
        assertNull(check(GDPRLocationCheck.INTERNET, GDPRLocationCheck.LOCALE));
        // The time zone is still UTC from above, so TIMEZONE gives null too; with INTERNET also
        // null, the location stays UNDEFINED.
        assertEquals(GDPRLocation.UNDEFINED, check(GDPRLocationCheck.INTERNET, GDPRLocationCheck.TIMEZONE));
    }

    /** The location that the check asks for consent with, or null where it lets ads load. */
    private GDPRLocation check(GDPRLocationCheck... checks) throws Exception {
        // An array lets the callbacks write the result; the "pending" marker tells a missing
        // answer apart from the null that means ads may load.
        Object[] result = {"pending"};
        // checkIfNeedsToBeShown never reads its activity argument, so null is passed.
        GDPR.getInstance().checkIfNeedsToBeShown(null, new GDPR.IGDPRCallback() {
            @Override
            public void onConsentNeedsToBeRequested(@NonNull GDPRPreperationData data) {
                result[0] = data.getLocation();
            }

            @Override
            public void onConsentInfoUpdate(@NonNull GDPRConsentState state, boolean canRequestAds) {
                // Only a NOT_IN_EEA outcome reaches here, and it always allows ads.
                assertTrue(canRequestAds);
                result[0] = null;
            }
        }, new GDPRSetup(GDPRDefinitions.OMELET).withCheckRequestLocation(checks));
        waitFor(() -> !"pending".equals(result[0]));
        return (GDPRLocation) result[0];
    }

    /** The application, with the consent server's address pointing at a closed port here. */
    private static class ClosedServerContext extends ContextWrapper {
        ClosedServerContext(Context base) {
            super(base);
        }

        @Override
        public Context getApplicationContext() {
            return this;
        }

        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            // The copy shares the base assets and configuration and overrides only getString(int),
            // which Context.getString, and so GDPR.key, goes through.
            return new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                @Override
                public String getString(int id) {
                    return id == R.string.gdpr_googles_check_is_eaa_request_url ? "http://127.0.0.1:9/" : base.getString(id);
                }
            };
        }
    }
}
