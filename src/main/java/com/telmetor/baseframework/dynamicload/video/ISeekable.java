/*
 * Exposes only the maximum value of a seekable progress control.
 */
package com.telmetor.baseframework.dynamicload.video;

public interface ISeekable {

    int getMax();
}
