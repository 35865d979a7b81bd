/*
 * Gathers the event-name strings reported when ads are shown, one for each splash, int, native and
 * reward slot. Some values match keys in SzTrackEvents, so a report under either name counts as
 * one key.
 */
package com.meldelor.admodule.control.event;

public class SzAdEvents {

    public static String show_splash_1 = "ad_show_splash_1";
    public static String show_splash_2 = "ad_show_splash_2";

    public static String show_int_1 = "ad_show_int_1";
    public static String show_int_2 = "ad_show_int_2";
    public static String show_int_3 = "ad_show_int_3";

    public static String show_native = "ad_show_native";
    public static String show_native_2 = "ad_show_native_2";

    public static String show_reward = "ad_show_reward";
}
