// Stand-in for the WeChat SDK the app calls: the common part of a request to the WeChat client.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {

    public String transaction;
    public String openId;
}
