/*
 * Groups fixed device name strings under short constant names for use elsewhere in the module.
 */
package com.miritix.publicblemodule;

public class MConstant {
    public static final String A5 = "Life A5";
    public static final String A5_2 = "Lingke Starry M5";
    public static final String A5_3 = "Lingke Life A5 Plus";
    public static final String A5_4 = "Lingke Life A5";
    public static final String T5 = "Lingke Listening T5";
}
