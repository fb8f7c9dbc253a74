/*
 * Keeps the running activity reachable through a static field and passes its pause, resume, stop,
 * destroy and activity-result calls on to registered listeners, in the order they were added.
 * Lifecycle calls reach every listener after the platform's own handling, while an activity result
 * stops at the first listener that reports it handled.
 */
package com.beldavel.LLActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.beldavel.LLActivity.util.LLInterfaces;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's main activity. The managers read it from selfInstance, and most register a listener
 * that receives the lifecycle calls and activity results.
 */
public class LLActivity extends Activity {

    /**
     * Set in onCreate, so it is null until the first activity is created and then holds the most
     * recent one.
     */
    public static LLActivity selfInstance;

    /**
     * An ArrayList, so adding a listener twice makes it called twice, and RemoveHandler drops one
     * occurrence per call.
     */
    private final List<LLInterfaces.ILLActivityListener> _listeners = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selfInstance = this;
    }

    public void AddHandler(LLInterfaces.ILLActivityListener listener) {
        _listeners.add(listener);
    }

    public void RemoveHandler(LLInterfaces.ILLActivityListener listener) {
        _listeners.remove(listener);
    }

    // A copy is walked, so a listener may remove itself while it is being called.
    private List<LLInterfaces.ILLActivityListener> listeners() {
        return new ArrayList<>(_listeners);
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (LLInterfaces.ILLActivityListener listener : listeners()) {
            listener.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (LLInterfaces.ILLActivityListener listener : listeners()) {
            listener.onResume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        for (LLInterfaces.ILLActivityListener listener : listeners()) {
            listener.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        for (LLInterfaces.ILLActivityListener listener : listeners()) {
            listener.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (LLInterfaces.ILLActivityListener listener : listeners()) {
            // Registration order decides priority: once one listener returns true, the listeners
            // added after it never see this result.
            if (listener.onActivityResult(requestCode, resultCode, data)) {
                break;
            }
        }
    }
}
