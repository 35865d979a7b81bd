/*
 * Pairs the shown ad's platform string with the scene name sent in an ad log event.
 */
package com.meldelor.admodule.bean;

public class AdReportInfo {
    public String platform;
    public String sceneName;

    public AdReportInfo(String platform, String sceneName) {
        this.platform = platform;
        this.sceneName = sceneName;
    }
}
