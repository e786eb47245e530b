// Stand-in for the Weibo SDK the app calls: the text part of a message.
package com.sina.weibo.sdk.api;

public class TextObject {

    public String text;
}
