// Stand-in for the Weibo SDK the app calls: an error during authorization.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

    public WeiboException(String message) {
        super(message);
    }
}
