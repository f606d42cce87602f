/** Stand-in for the WeChat open SDK (kept out so no payment leaves the app): PayReq, the order handed to WeChat Pay. */
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
    public String extData;
}
