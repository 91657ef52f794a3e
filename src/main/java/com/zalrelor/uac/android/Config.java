/*
 * Holds one compile-time boolean constant, set to false.
 */
package com.zalrelor.uac.android;

public final class Config {
    public static final boolean DEBUG = false;
}
