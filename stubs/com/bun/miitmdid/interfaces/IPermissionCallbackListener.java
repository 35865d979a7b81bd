package com.bun.miitmdid.interfaces;

import java.util.List;

/** Stand-in for the MSA OAID SDK: the answer to an OAID permission request. */
public interface IPermissionCallbackListener {
    void onGranted(String[] permissions);

    void onDenied(List<String> permissions);
}
