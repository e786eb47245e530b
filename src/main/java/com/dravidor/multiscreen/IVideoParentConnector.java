package com.dravidor.multiscreen;

/**
 * What a CameraCardView asks of the view that holds it.
 */
public interface IVideoParentConnector {
    /** Whether the card tagged tag is shown picture-in-picture. */
    boolean isInPIPMode(String tag);

    /** Shows the tap guide over the card. */
    void showClickGuide(CameraCardView card);
}
