package com.beldavel.LLActivity.util;

import android.content.Intent;

public class LLInterfaces {

    /**
     * Registered with LLActivity.AddHandler; onActivityResult returns true when it handled the
     * result, which ends the dispatch.
     */
    public interface ILLActivityListener {
        void onPause();

        void onResume();

        void onStop();

        void onDestroy();

        /**
         * Return true only for one's own requests, since true keeps the result from the listeners
         * after this one.
         */
        boolean onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
