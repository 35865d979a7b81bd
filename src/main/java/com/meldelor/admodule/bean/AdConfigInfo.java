package com.meldelor.admodule.bean;

/**
 * The ad config that the control backend answers. A slot id the backend leaves out stays "", so
 * that the handlers fall back to the string resource.
 */
public class AdConfigInfo {
    public String int1Id = "";
    public String int2Id = "";
    public String int3Id = "";
    public String rewardId = "";
    public String splashColdStart2Id = "";
    public String splashHotStart2Id = "";
    public String nativeId = "";
    public int homeRewardCount = 0;
    public boolean useAd = false;
}
