package com.evrovan.novel.paysdk;

/**
 * The order our server creates before the pay app is called: status "0" means created, data holds
 * the pay app's order as base64 json, message the failure text.
 */
public class FromOurServerMSGToHPay {
    public String status;
    public String message;
    public String data;
    public String orderid;
}
