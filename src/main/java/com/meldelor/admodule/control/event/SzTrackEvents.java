/*
 * Lists the event keys handed to the analytics reporter: app start, risk request and result, ad
 * SDK setup, splash loads and shows, home page entry, recording, Bluetooth changes and
 * privacy-dialog answers.
 */
package com.meldelor.admodule.control.event;

public class SzTrackEvents {
    public static String app_start = "app_start";

    public static String u_risk_req = "u_risk_req";

    public static String u_risk_rest = "u_risk_rest";

    public static String u_final_risk_msg = "u_final_risk_msg";

    //SDK_初始化
    public static String gm_init_success = "adsdk_ok";

    //开屏视频1
    public static String splash1_load = "ad_load_splash_1";
    /**
     * Same string as SzAdEvents.show_splash_1, so reports under either name count as one event.
     */
    public static String splash1_show = "ad_show_splash_1";

    //开屏视频2
    public static String splash2_load = "ad_load_splash_2";
    public static String splash2_show = "ad_show_splash_2";

    public static String enter_home_page = "home_page";

    public static String user_start_record = "user_start_record";

    public static String user_stop_record = "user_stop_record";

    public static String user_bluetooth_open = "user_bluetooth_open";

    public static String user_bluetooth_close = "user_bluetooth_close";

    /**
     * Reports carry the short value, not the field name, so renaming fields leaves collected data
     * unchanged, while editing a value starts a new key.
     */
    public static String agree_privacy = "pa_yes";

    public static String agree_privacy1 = "pa_yes1";

    public static String agree_privacy2 = "pa_yes2";

    public static String disagree_privacy1 = "pa_no1";

    public static String disagree_privacy2 = "pa_no2";
}
