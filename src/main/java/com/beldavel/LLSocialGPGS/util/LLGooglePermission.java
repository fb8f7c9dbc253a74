/*
 * Lists the Google permissions the sign-in connector can check and request.
 */
package com.beldavel.LLSocialGPGS.util;

public enum LLGooglePermission {
    Profile
}
