package com.bytedance.sdk.openadsdk.mediation.manager;

/** Stand-in for the ad SDK's mediation manager (see TTAdSdk): ready from load until destroy. */
public class MediationBaseManager {
    private final MediationAdEcpmInfo showEcpm;
    private boolean destroyed = false;

    public MediationBaseManager(String codeId) {
        showEcpm = new MediationAdEcpmInfo(codeId);
    }

    public boolean isReady() {
        return !destroyed;
    }

    public MediationAdEcpmInfo getShowEcpm() {
        return showEcpm;
    }

    public void destroy() {
        destroyed = true;
    }
}
