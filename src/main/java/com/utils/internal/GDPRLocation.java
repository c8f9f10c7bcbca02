package com.utils.internal;

/** Where the location checks put the user. */
public enum GDPRLocation {
    IN_EEA, NOT_IN_EEA, UNDEFINED
}
