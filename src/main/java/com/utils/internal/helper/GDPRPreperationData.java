package com.utils.internal.helper;

import com.utils.internal.GDPRLocation;

/** What the location checks found before the consent dialog is shown. */
public class GDPRPreperationData {
    private final GDPRLocation location;

    public GDPRPreperationData(GDPRLocation location) {
        this.location = location;
    }

    public GDPRLocation getLocation() {
        return location;
    }
}
