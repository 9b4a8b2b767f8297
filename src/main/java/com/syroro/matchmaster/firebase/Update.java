/*
 * Holds flags and minimum version numbers for forced and optional updates.
 */
package com.syroro.matchmaster.firebase;

public class Update {

    public boolean isForced;
    public boolean isOptional;
    public int minSupportedForcedVersion;
    public int minSupportedOptionalVersion;

}
