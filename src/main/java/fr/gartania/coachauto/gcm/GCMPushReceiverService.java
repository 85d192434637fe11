/*
 * Turns each incoming GCM message into a system notification. onMessageReceived reads the
 * "message" and "page" extras and hands them to sendNotification. That method reloads saved app
 * data, picks the activity the notification opens from the page value and posts the notification.
 */
package fr.gartania.coachauto.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import fr.gartania.coachauto.CoachAutoApp;
import fr.gartania.coachauto.R;
import fr.gartania.coachauto.activity.AvantageActivity;
import fr.gartania.coachauto.activity.CarnetVehiculeActivity;
import fr.gartania.coachauto.activity.HistoricalActivity;
import fr.gartania.coachauto.activity.ProfilActivity;
import fr.gartania.coachauto.activity.SplashActivity;
import fr.gartania.coachauto.utils.Utils;

/**
 * {@link GcmListenerService} dedicated to receive push notifications.
 */
public class GCMPushReceiverService extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {
        String message = data.getString("message");
        String page = data.getString("page");
        sendNotification(message,page);
    }

    /**
     * Create and show a simple notification containing the received GCM message.
     *
     * @param message GCM message received.
     */
    private void sendNotification(String message,String page) {
        // SplashActivity stays the target when page is null or matches no case.
        Intent intent = new Intent(this, SplashActivity.class);

        // Saved data is loaded into the application object on every message, whatever page is
        // named.
        Utils.loadData((CoachAutoApp) getApplication());
        if(page != null) {
            // Matching is exact and case-sensitive: "Carnet" opens CarnetVehiculeActivity, while
            // "carnet" keeps SplashActivity.
            switch (page) {
                case "Avantages":
                    intent = new Intent(this, AvantageActivity.class);
                    break;
                case "Profil":
                    intent = new Intent(this, ProfilActivity.class);
                    break;
                case "Historique":
                    intent = new Intent(this, HistoricalActivity.class);
                    break;
                case "Carnet":
                    intent = new Intent(this, CarnetVehiculeActivity.class);
                    break;
            }
        }

        // With CLEAR_TOP, if the target activity is already in the task, the activities above it
        // are closed and it receives the intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets this pending intent be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder noBuilder=new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.contextual_icon)
                .setColor(0xFFDA0000)
                .setLargeIcon(bm)
                .setSound(defaultSoundUri)
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                ;

        NotificationManager notificationManager = (NotificationManager) getSystemService(
                Context.NOTIFICATION_SERVICE);

       // Because the notification id is fixed at 0, each new message replaces the previous
       // notification instead of adding another.
       notificationManager.notify(0, noBuilder.build());
    }
}
