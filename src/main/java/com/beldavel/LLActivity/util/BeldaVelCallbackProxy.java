package com.beldavel.LLActivity.util;

import android.os.Handler;
import android.os.Looper;

import com.beldavel.LLActivity.ILLLibSetCallback;

/**
 * Hands a call on to the wrapped callback on a chosen looper: UiThread posts to the main looper,
 * SaveThread to the looper of the thread that made the proxy (the main one where that thread has
 * none). A proxy without a callback does nothing.
 */
public class BeldaVelCallbackProxy implements ILLLibSetCallback {

    public enum HandlerMode {
        SaveThread,
        UiThread
    }

    private final ILLLibSetCallback _callback;
    private final Handler _handler;

    /**
     * With no callback, the proxy drops every call.
     */
    public BeldaVelCallbackProxy() {
        this(null, HandlerMode.UiThread);
    }

    public BeldaVelCallbackProxy(ILLLibSetCallback callback, HandlerMode handlerMode) {
        _callback = callback;
        // The looper is taken when the proxy is made, not when it is called.
        Looper looper = handlerMode == HandlerMode.SaveThread ? Looper.myLooper() : null;
        _handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    @Override
    public void OnCallback(final Object... args) {
        if (_callback == null) {
            return;
        }
        // Posted even on the target looper, so OnCallback returns before the callback runs. The
        // args array is handed on as it is.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _callback.OnCallback(args);
            }
        });
    }
}
