package com.bytedance.sdk.openadsdk.mediation.manager;

/** Stand-in for the ad SDK's full-screen mediation manager (see TTAdSdk). */
public class MediationFullScreenManager extends MediationBaseManager {
    public MediationFullScreenManager(String codeId) {
        super(codeId);
    }
}
