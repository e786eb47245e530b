package com.dravidor.multiscreen;

/**
 * Told when a card animation has finished.
 */
public interface IAnimEndListener {
    void animEnd();
}
