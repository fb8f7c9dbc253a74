package com.beldavel.LLActivity;

/**
 * Implemented by the game's scripts (a Unity AndroidJavaProxy) and handed in to the managers.
 */
public interface ILLLibSetCallback {
    /**
     * How many args there are, and their types, depends on the callback.
     */
    void OnCallback(Object... args);
}
