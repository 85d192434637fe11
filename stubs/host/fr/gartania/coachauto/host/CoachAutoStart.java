// Host part of the start (stands in for the device launcher): backend stand-in, launcher activity, main looper.
package fr.gartania.coachauto.host;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Lance l'application comme le ferait le lanceur : `mvn -q test -Dtest=CoachAutoStart`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraJpeg.class)
public class CoachAutoStart {

    @Test
    public void demarrer() throws Exception {
        Backend backend = new Backend();
        try {
            System.setProperty("coachauto.backend", backend.url());
            Application app = RuntimeEnvironment.getApplication();
            // L'activité de lancement est celle que le manifeste déclare MAIN / LAUNCHER
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            intent.setClassName(app, info.activityInfo.name);
            Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup();
            // Après l'affichage du splash, la réponse du serveur arrive sur un autre thread puis sur le looper principal
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            Intent suivant = null;
            for (int i = 0; i < 100 && (suivant = shadowOf(app).getNextStartedActivity()) == null; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull("Aucun écran ouvert après le splash", suivant);
            String ecran = suivant.getComponent().getClassName();
            System.out.println("Écran ouvert : " + ecran.substring(ecran.lastIndexOf('.') + 1)
                    + (backend.paths.contains("/version/update") ? " (après vérification des mises à jour)" : ""));
        } finally {
            backend.stop();
        }
    }
}
