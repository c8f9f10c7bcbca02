package com.utils.internal;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Scanner;
import java.util.Set;
import java.util.TimeZone;

/** Ways to tell whether the user is in the EEA; each gives null where it can't tell. */
public enum GDPRLocationCheck {
    /** Asks the server named in the resources, which answers with a JSON flag. */
    INTERNET {
        @Override
        Boolean isInEea(Context context) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(
                        context.getString(R.string.gdpr_googles_check_is_eaa_request_url)).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (InputStream in = connection.getInputStream()) {
                    String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                    return new JSONObject(body).getBoolean(
                            context.getString(R.string.gdpr_googles_check_json_field_is_request_in_eea_or_unknown));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                return null;
            }
        }
    },
    /** The country of the device's locale. */
    LOCALE {
        @Override
        Boolean isInEea(Context context) {
            return isEeaCountry(Locale.getDefault().getCountry());
        }
    },
    /** The country of the device's time zone. */
    TIMEZONE {
        @Override
        Boolean isInEea(Context context) {
            try {
                return isEeaCountry(android.icu.util.TimeZone.getRegion(TimeZone.getDefault().getID()));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    };

    private static final Set<String> EEA_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT",
            "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO"));

    abstract Boolean isInEea(Context context);

    /** Null for what is no country, such as "" or the world region "001". */
    private static Boolean isEeaCountry(String country) {
        return country.matches("[A-Z]{2}") ? EEA_COUNTRIES.contains(country) : null;
    }
}
