/*
 * Callback reporting whether every required permission was granted.
 */
package com.beldavel.LLSocialGPGS.util.Interfaces;

public interface ILLPermissionListener {
    void onComplete(boolean allRequiredPermissionsIssued);
}
