/*
 * Asks the instance ID service for a push token under the sender id from resources, then reports
 * the outcome through one local broadcast. The lookup and the broadcast both run inside
 * onHandleIntent, on the IntentService worker thread. Any exception during the lookup turns into
 * the error action, so each handled intent gives exactly one broadcast: success with the token
 * extra, or error with no extra.
 */
package fr.gartania.coachauto.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import fr.gartania.coachauto.R;

/**
 * Récupère le token push du device et le transmet à SplashActivity par un broadcast local :
 * "RegistrationSuccess" avec l'extra "token", ou "RegistrationError".
 */
public class GCMRegistrationIntentService extends IntentService {

    public GCMRegistrationIntentService() {
        super("GCMRegistrationIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent registrationComplete;
        try {
            InstanceID instanceID = InstanceID.getInstance(getApplicationContext());
            // getToken can block on the network; that is acceptable here because onHandleIntent
            // does not run on the main thread.
            String token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            Log.w("GCMRegIntentService", "token:" + token);
            registrationComplete = new Intent("RegistrationSuccess");
            registrationComplete.putExtra("token", token);
        } catch (Exception e) {
            Log.w("GCMRegIntentService", "Registration error");
            registrationComplete = new Intent("RegistrationError");
        }
        // The send sits outside the try so that both branches share it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
    }
}
