/** Stand-in for the WeChat open SDK (kept out so no payment leaves the app): IWXAPI (the app makes no instance of it). */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
    boolean sendReq(PayReq req);
}
