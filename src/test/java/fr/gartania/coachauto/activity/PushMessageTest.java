/*
 * Feeds the GCM receiver service a receive intent, reads the notification it posts, then checks
 * which activity that notification's content intent opens. push builds the intent with a message
 * and an optional page, runs the service's onStartCommand, and returns notification id 0 from the
 * shadow NotificationManager. opens reads the intent saved in the notification's PendingIntent.
 */
package fr.gartania.coachauto.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import fr.gartania.coachauto.gcm.GCMPushReceiverService;

/**
 * Job "Push message": a message pushed to the device is shown as a notification that opens the page it names.
 */
public class PushMessageTest extends AppTestBase {

    /** The notification a push leaves, page being null when the message names none. */
    private Notification push(String message, String page) {
        Intent recu = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "000000000000").putExtra("message", message);
        if (page != null) {
            recu.putExtra("page", page);
        }
        Robolectric.buildService(GCMPushReceiverService.class, recu).create().startCommand(0, 1);
        // Each push is read at id 0; the five pushes of the second test each show their own target
        // there.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
    }

    private static String opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName();
    }

    @Test
    public void notificationOpensTheNamedPage() {
        utilisateurConnu("100");
        Notification notification = push("Vos véhicules vous attendent", "Historique");
        assertEquals("Vos véhicules vous attendent", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(HistoricalActivity.class.getName(), opens(notification));
        // Starting the history screen from that very intent checks that the screen can open from
        // it.
        start(HistoricalActivity.class, shadowOf(notification.contentIntent).getSavedIntent());
    }

    @Test
    public void eachPageNameHasItsScreen_otherwiseTheSplash() {
        assertEquals(AvantageActivity.class.getName(), opens(push("a", "Avantages")));
        assertEquals(ProfilActivity.class.getName(), opens(push("b", "Profil")));
        assertEquals(CarnetVehiculeActivity.class.getName(), opens(push("c", "Carnet")));
        // The page name Accueil and a message with no page both fall back to the splash.
        assertEquals(SplashActivity.class.getName(), opens(push("d", "Accueil")));
        assertEquals(SplashActivity.class.getName(), opens(push("e", null)));
    }
}
