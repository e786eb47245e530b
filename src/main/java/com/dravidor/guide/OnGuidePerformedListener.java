/*
 * Receives the usage id, so one listener can serve several guides.
 */
package com.dravidor.guide;

public interface OnGuidePerformedListener {

    void onPerformed(String usageId);
}
