/** Stand-in for the MSA OAID SDK (vendor only, native): receives the device identifiers. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
