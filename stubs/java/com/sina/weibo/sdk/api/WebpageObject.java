// Stand-in for the Weibo SDK the app calls: a web page link (actionUrl).
package com.sina.weibo.sdk.api;

public class WebpageObject extends BaseMediaObject {
}
