package com.beldavel.LLSocialGPGS.util;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.beldavel.LLActivity.util.LLCustomDebug;
import com.beldavel.LLActivity.util.LLInterfaces;
import com.beldavel.LLSocialGPGS.util.Interfaces.ILLPermissionListener;
import com.beldavel.LLSocialGPGS.util.Interfaces.ILLSignInListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Singleton wrapper around the Google sign-in client; initializeInstance must run before any other
 * call, since every method uses the stored activity.
 */
public class LLGoogleSignInConnector{
    private static final String TAG = "LLGoogleSignInConnector";
    // hide public constructor
    private LLGoogleSignInConnector(){}
    //Singleton
    public static LLGoogleSignInConnector getInstance()
    {
        return Singleton.getInstance();
    }
    //SingletonHolder
    static private class Singleton
    {
        private static final LLGoogleSignInConnector instance = new LLGoogleSignInConnector();
        private static LLGoogleSignInConnector getInstance()
        {
            return instance;
        }
    }

    //Activity
    private Activity _activity = null;

    //Receiving activity result activityListener
    private LLInterfaces.ILLActivityListener _activityListener = new LLInterfaces.ILLActivityListener(){

        @Override
        public void onResume() {}
        @Override
        public void onStop() {}
        @Override
        public void onDestroy() {}
        @Override
        public void onPause() {}
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            LLCustomDebug.logDebug(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
            // Returns false for unknown request codes so other listeners can handle the result.
            switch (requestCode){
                case RC_SIGN_IN:
                    handleResultSignIn(resultCode, data);
                    break;

                case RC_ADDITIONAL_PERMISSION_CODE:
                    handleResultRequestPermission(requestCode, resultCode);
                    break;

                default:
                    return false;
            }
            return true;
        }
    };
    public LLInterfaces.ILLActivityListener getActivityListener() {return _activityListener;}

    // Google API client
    private GoogleSignInClient _googleSignInClient = null;

    /**
     * True from authenticate until listeners are notified; a second authenticate during that time
     * only reports the current state.
     */
    private boolean _isConnecting;

    // Called when sign in is completed
    private List<ILLSignInListener> _listeners = new ArrayList<>();

    // Permission callback
    private ILLPermissionListener _permissionCallback;

    //Used to receive additional permissions
    private static final int RC_ADDITIONAL_PERMISSION_CODE = 5101;
    //Request code for activity result
    private static final int RC_SIGN_IN = 5100;

    /**
     * Remembered for the process lifetime; onSignedIn uses it to tell whether the profile scope
     * was asked for in this session.
     */
    private Set<LLGooglePermission> _requestedPermissions= new HashSet<LLGooglePermission>();

    private boolean _isRequestServerAuthCode;
    private String _webClientId = null;
    private String _serverAuthCode = null;


    /**
     * Any requestServerAuthCode call must come first, because the client options are built here.
     */
    public static void initializeInstance(@NonNull Activity activity){
        LLCustomDebug.logDebug(TAG, "Initialize LLGoogleSignInConnector");

        getInstance()._activity = activity;

        // Build the sign-in client
        getInstance().setupGoogleSignInClient();
    }

    // Check if player is already signed in
    public boolean isSignedIn(){
        return GoogleSignIn.getLastSignedInAccount(getCurrentActivity()) != null;
    }

    // Returns the most recently signed account during the current application lifecycle, if available
    public GoogleSignInAccount getLastSignedInAccount(){
        return GoogleSignIn.getLastSignedInAccount(getCurrentActivity());
    }

    // Request Server Auth Code as part of sign in
    public static void requestServerAuthCode(String webClientId){
        // A null or empty id leaves the flag unset, so no auth code will be requested.
        if(webClientId == null || webClientId.isEmpty()){
            LLCustomDebug.logDebug(TAG, "ServerAuthCode will not be requested. WebClientId can't be null or empty!");
            return;
        }
        // Need to set before call initializeInstance
        getInstance()._isRequestServerAuthCode = true;
        // Add webClientId for integrating with server
        getInstance()._webClientId = webClientId;
    }

    // Get Server Auth Code
    public String getServerAuthCode(){
        // Empty string rather than null while no code has been received or after a failed silent
        // sign-in.
        return _serverAuthCode != null ? _serverAuthCode : "";
    }

    // Sign in silently (falling back to interactive) or interactively
    public void authenticate(boolean isSilent) {
        LLCustomDebug.logDebug(TAG, "Call authenticate");
        if(!_isConnecting) {
            // Cleared before each attempt so a code from an earlier sign-in is never reported for
            // this one.
            _serverAuthCode = null;
            _isConnecting = true;

            if(isSilent){
                silentSignIn(true);
            } else {
                signIn();
            }
        }else {
            // While an attempt is in progress this notifies listeners immediately and also clears
            // the connecting flag.
            notifyListeners(isSignedIn());
        }
    }

    // Signs out the user's account for the application
    public void signOut(){
        LLCustomDebug.logDebug(TAG, "Sign-out");
        // Without an initialized client and a signed-in account there is nothing to sign out.
        if(isSignedIn())
            _googleSignInClient.signOut();
    }

    // Check if application was granted Google permissions within the user's account.
    public boolean hasPermission(LLGooglePermission permission){
        boolean hasPermission = false;
        switch (permission){
            case Profile:
                hasPermission = hasPermission(new Scope(Scopes.PROFILE));
                break;
        }
        return hasPermission;
    }

    // Call this method to request a permission from a user.
    public void requestPermission(LLGooglePermission permission, ILLPermissionListener permissionListener){
        // Set callback
        _permissionCallback = permissionListener;

        // Set permission in collection
        // this is need to reconnect with additional permission
        _requestedPermissions.add(permission);

        // With no signed-in account the check fails and the permission dialog is shown; the
        // listener fires later from the activity result.
        if (hasPermission(permission)){
            // Already granted permission
            if (_permissionCallback != null){
                _permissionCallback.onComplete(true);
            }
        }else{
            switch (permission){
                case Profile:
                    requestPermission(RC_ADDITIONAL_PERMISSION_CODE, new Scope(Scopes.PROFILE));
                    break;
            }
        }
    }

    // Is the permission requested
    public boolean isRequestedPermission (LLGooglePermission permission){
        return _requestedPermissions.contains(permission);
    }

    /**
     * Duplicates are allowed; adding the same listener twice makes it called twice.
     */
    public void setListener(ILLSignInListener signInListener){
        _listeners.add(signInListener);
    }
    public void removeListener(ILLSignInListener signInListener){
        _listeners.remove(signInListener);
    }

    private void setupGoogleSignInClient(){
        LLCustomDebug.logDebug(TAG, "Setup google sign in client");
        GoogleSignInOptions.Builder signInOptionsBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN);
        if(_isRequestServerAuthCode){
            LLCustomDebug.logDebug(TAG, "Request server auth code");
            signInOptionsBuilder = signInOptionsBuilder.requestServerAuthCode(_webClientId);
        }

        // Profile is requested only if the last signed-in account already holds that scope, so a
        // fresh install starts without it.
        if(hasPermission(LLGooglePermission.Profile)){
            LLCustomDebug.logDebug(TAG, "Request profile");
            signInOptionsBuilder = signInOptionsBuilder.requestProfile();
        }

        // Replaces any previous client; later sign-in calls use the new options.
        _googleSignInClient = GoogleSignIn.getClient(getCurrentActivity(), signInOptionsBuilder.build());
    }

    private void signIn(){
        LLCustomDebug.logDebug(TAG, "Interactive sign-in");

        Intent signInIntent = _googleSignInClient.getSignInIntent();
        getCurrentActivity().startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    // Try to sign in without intent for google
    private void silentSignIn(final boolean isInteractive){
        LLCustomDebug.logDebug(TAG, "Try silent sign-in");

        Task<GoogleSignInAccount> task = _googleSignInClient.silentSignIn();
        task.addOnCompleteListener(getCurrentActivity(), new OnCompleteListener<GoogleSignInAccount>() {
            @Override
            public void onComplete(@NonNull Task<GoogleSignInAccount> task) {

                if (task.isSuccessful()) {
                    LLCustomDebug.logDebug(TAG, "Silent sign-in is successful");

                    // The signed in account is stored in the task's result.
                    GoogleSignInAccount signedInAccount = task.getResult();

                    // Called after we login with GoogleSignInClient
                    onSignedIn(signedInAccount);

                } else {
                    LLCustomDebug.logDebug(TAG, "Silent sign-in is failed");
                    _serverAuthCode = null;

                    if (isInteractive){
                        signIn();
                    } else {
                        notifyListeners(false);
                    }
                }
            }
        });
    }

    private void onSignedIn(GoogleSignInAccount signInAccount){

        // The code is read only when a web client id was given, matching the options built in
        // setupGoogleSignInClient.
        if(_webClientId != null){
            _serverAuthCode = signInAccount.getServerAuthCode();
        }
        LLCustomDebug.logDebug(TAG, "Server auth code " + (_serverAuthCode != null ? "received" : "null"));
        LLCustomDebug.logDebug(TAG, "Id " + signInAccount.getId());

        // Reconnect with additional scopes if permission was enabled before
        // and not requested in current connection.
        if (hasPermission(LLGooglePermission.Profile) && !isRequestedPermission(LLGooglePermission.Profile)){
            requestPermission(LLGooglePermission.Profile, null);
            // Silent only, so a failure here does not open the interactive dialog.
            fullReconnection(true);
        } else {
            notifyListeners(true);
        }

    }

    // Check if application was granted Google permissions within the user's account.
    private boolean hasPermission(Scope scope){
        return GoogleSignIn.hasPermissions(getLastSignedInAccount(), scope);
    }

    // Call this method to request a permission from a user.
    private void requestPermission(int requestCode, Scope scope) {
        LLCustomDebug.logDebug(TAG, "Request scope " + scope);

        GoogleSignIn.requestPermissions(getCurrentActivity(), requestCode, getLastSignedInAccount(), scope);
    }

    // Create new GoogleSignInClient with updated list of required resolved issues and scopes
    private void fullReconnection(boolean isOnlySilent){
        LLCustomDebug.logDebug(TAG, "Start full reconnection");
        setupGoogleSignInClient();
        if (isSignedIn()) {
            silentSignIn(!isOnlySilent);
        }
    }

    private Activity getCurrentActivity(){
        return _activity;
    }

    // Notify all subscribed listeners
    private void notifyListeners(boolean isSessionStarted){
        // Always true since the list is created at construction; the flag is cleared before
        // callbacks so a listener can call authenticate again.
        if (_listeners != null){
            _isConnecting = false;
            for (ILLSignInListener listener : _listeners)
            {
                listener.onComplete(isSessionStarted);
            }
        }
    }

    // Handle activity result from the sign-in intent
    private void handleResultSignIn (int resultCode, Intent data){
        // The Task returned from this call is always completed, no need to attach a listener.
        if (resultCode == Activity.RESULT_OK) {// Sign in was successful, authenticated with Google Sign-In
            // The task is already complete, so getResult can be read synchronously without a
            // listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                LLCustomDebug.logDebug(TAG, "Interactive sign-in successful");

                GoogleSignInAccount signedInAccount = task.getResult(ApiException.class);

                // Called after we login with GoogleSignInClient
                onSignedIn(signedInAccount);

            } catch (ApiException e) {
                // The ApiException status code indicates the detailed failure reason.
                // Please refer to the GoogleSignInStatusCodes class reference for more information.
                LLCustomDebug.logDebug(TAG, "Interactive sign-in failed. " + e.getStatusCode() + e.getMessage());

                notifyListeners(false);
            }
        }else {
            // Sign in was canceled
            LLCustomDebug.logDebug(TAG, "Interactive sign-in canceled");

            notifyListeners(false);
        }
    }

    // Handle activity result from the permission intent
    private void handleResultRequestPermission (int requestCode, int resultCode){
        // Only the result code is checked; the granted scopes are not re-read here.
        boolean isSuccessful = resultCode == Activity.RESULT_OK;

        if(isSuccessful){
            LLCustomDebug.logDebug(TAG, "Received permission with request code: " + requestCode);
            // Actions for each request code
            switch (requestCode){
                case RC_ADDITIONAL_PERMISSION_CODE:
                    // Rebuilt so the client options now include profile, which hasPermission
                    // reports as granted.
                    setupGoogleSignInClient();
                    break;
            }

        }else {
            LLCustomDebug.logDebug(TAG, "Access denied. Permission with request code: " + requestCode);
        }

        // Callback info about permission
        if (_permissionCallback != null){
            _permissionCallback.onComplete(isSuccessful);
            // Cleared so one result is delivered to one listener only.
            _permissionCallback = null;
        }
    }
}
