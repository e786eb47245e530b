// Stand-in for the Weibo SDK the app calls: the common part of a share request.
package com.sina.weibo.sdk.api.share;

public class BaseRequest {

    public String transaction;
}
