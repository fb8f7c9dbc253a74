/*
 * Callback reporting whether a sign-in attempt succeeded or failed.
 */
package com.beldavel.LLSocialGPGS.util.Interfaces;

public interface ILLSignInListener {
    void onComplete(boolean success);
}
