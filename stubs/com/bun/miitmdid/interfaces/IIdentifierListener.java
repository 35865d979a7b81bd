package com.bun.miitmdid.interfaces;

/** Stand-in for the MSA OAID SDK: receives the device identifiers. */
public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}
