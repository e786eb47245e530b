/*
 * Static configuration values for Weibo sharing: an app key, a redirect page URL and a requested
 * permission scope.
 */
package com.telmetor.baseframework.share;

public class WeiboConstants {
    public static String APP_KEY = "YOUR_WEIBO_APP_KEY"; //应用的APP_KEY

    public final static String REDIRECT_URL = "http://m.share-demo.example"; //应用的回调页
    public final static String SCOPE = ""; //应用申请的高级权限


}
