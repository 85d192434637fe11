/*
 * Checks that a splash started for a known user hands the push token to the server through
 * GCMRegistrationIntentService. It also checks what happens when Google Play services are absent.
 * The first test starts the service from the intent the splash queued. It then waits until
 * backend.tokens holds the token InstanceID gives for the app's sender id.
 */
package fr.gartania.coachauto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

import org.junit.Test;
import org.robolectric.Robolectric;

import fr.gartania.coachauto.R;
import fr.gartania.coachauto.gcm.GCMRegistrationIntentService;

/**
 * Job "Push registration": once the tutorial is done, the splash has the device's push token sent to the server.
 */
public class PushRegistrationTest extends AppTestBase {

    @Test
    public void splashRegistersThePushTokenWithTheServer() throws Exception {
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        // Installing a package under the Play services name is what makes the splash start the
        // registration service; without it, as in the second test, none starts.
        shadowOf(app.getPackageManager()).installPackage(services);
        utilisateurConnu("100");

        start(SplashActivity.class, new Intent());
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GCMRegistrationIntentService.class.getName(), service.getComponent().getClassName());
        // The service's broadcast reaches the splash, which posts the token
        Robolectric.buildService(GCMRegistrationIntentService.class, service).create().startCommand(0, 1);
        waitFor(() -> !backend.tokens.isEmpty());
        String token = InstanceID.getInstance(app).getToken(app.getString(R.string.gcm_defaultSenderId),
                GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
        assertEquals(token, backend.tokens.get(0));
    }

    @Test
    public void withoutPlayServicesTheUserIsTold() {
        utilisateurConnu("100");
        start(SplashActivity.class, new Intent());
        assertNull(shadowOf(app).getNextStartedService());
        // Without Play services the user gets this toast, and one notification is posted.
        assertEquals("Google Play Service is not install/enabled in this device!", toast());
        assertEquals(1, shadowOf(app.getSystemService(NotificationManager.class)).size());
    }
}
