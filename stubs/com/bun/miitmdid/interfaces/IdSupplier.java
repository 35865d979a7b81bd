package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK: the identifiers that a device supplies. */
public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    boolean isSupportRequestOAIDPermission();

    String getOAID();

    String getVAID();

    String getAAID();
}
