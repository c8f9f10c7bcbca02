package com.utils.internal;

/** The ad networks that a consent dialog can name. */
public final class GDPRDefinitions {
    public static final String OMELET = "Omelet";

    private GDPRDefinitions() {
    }
}
