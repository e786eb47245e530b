package com.dravidor.multiscreen;

/**
 * Told when the side cards have slid in (onEnter) or out (onExit).
 */
public interface IEnterAndExitListener {
    void onEnter();

    void onExit();
}
