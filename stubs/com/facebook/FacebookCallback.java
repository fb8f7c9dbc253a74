// Stand-in for the Facebook SDK's callback of an operation that opens a screen (here, login).
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
