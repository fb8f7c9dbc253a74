// Stand-in for the Tasks API's success listener (com.google.android.gms.tasks).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
