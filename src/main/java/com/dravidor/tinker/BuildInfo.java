/*
 * Static build settings held in mutable public fields, not constants.
 */
package com.dravidor.tinker;

public class BuildInfo {
    public static boolean DEBUG = false;
    public static String VERSION_NAME = "1.0";
    public static int VERSION_CODE = 1;

    public static String PLATFORM = "all";
}
