/*
 * Start-up settings the app passes in: the UMeng key, the channel name, and the debug flag that
 * makes ControlManager use the test backend.
 */
package com.meldelor.admodule.bean;

public class AppParam {
    public String uMengAppKey;
    public String channel;
    public boolean debug;

    public AppParam(String uMengAppKey, String channel, boolean debug) {
        this.uMengAppKey = uMengAppKey;
        this.channel = channel;
        this.debug = debug;
    }
}
