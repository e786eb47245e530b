/*
 * Callback that receives the int code of a chosen share channel.
 */
package com.telmetor.baseframework.dynamicload;

public interface OnShareChannelSelected {
    public void onSelected(int channel);
}
