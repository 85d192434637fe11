/*
 * Drives the splash screen through its update check and asserts which screen it starts next. Each
 * test builds a splash with splash(), which also runs the main looper for two seconds. It then
 * waits for the splash to finish or for its update dialog, and reads the intent it started.
 * Backend fields set beforehand pick the branch: latest and minimum version, a stopped server, or
 * a non-JSON answer. A fresh user goes to the tutorial, and one made known with utilisateurConnu
 * goes to the camera.
 */
package fr.gartania.coachauto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.time.Duration;

import org.junit.Test;

/**
 * Job 1: the splash checks for updates, then opens the tutorial or the camera.
 */
public class LaunchTest extends AppTestBase {

    private SplashActivity splash() {
        SplashActivity splash = start(SplashActivity.class, new Intent());
        // Runs the main looper's tasks posted up to two seconds ahead, so the splash's delayed
        // step has run before callers wait on it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return splash;
    }

    @Test
    public void firstRunOpensTutorialAfterUpdateCheck_thenCameraOnceTutorialDone() {
        SplashActivity splash = splash();
        waitFor(() -> splash.isFinishing());
        assertEquals(TutoActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        // The tutorial is only reached once the update endpoint has been requested.
        assertTrue(backend.paths.contains("/version/update"));

        utilisateurConnu("100");
        SplashActivity again = splash();
        waitFor(() -> again.isFinishing());
        assertEquals(CameraActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void optionalUpdateCanBeDeclined_mandatoryCannot() {
        // A latest version above the installed one offers an update that the negative button can
        // refuse; the splash then carries on to the tutorial.
        backend.latestVersion = "2.0";
        SplashActivity splash = splash();
        waitFor(() -> dialog() != null && dialog().isShowing());
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(TutoActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        // With the minimum raised as well, the negative button is hidden, and the positive one
        // only opens a view intent, leaving the splash running.
        backend.minimumVersion = "2.0";
        SplashActivity blocked = splash();
        waitFor(() -> dialog() != null && dialog().isShowing());
        AlertDialog popup = dialog();
        assertEquals(View.GONE, popup.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted(blocked).getAction());
        assertTrue(!blocked.isFinishing());
    }

    @Test
    public void unreachableServerOrAnswerThatIsNoJsonStillStartsTheApp() throws IOException {
        // A server that is down does not block the start, and neither does an HTML page in place
        // of JSON below: both end at the tutorial.
        backend.stop();
        SplashActivity splash = splash();
        waitFor(() -> splash.isFinishing());
        assertEquals(TutoActivity.class.getName(), nextStarted(splash).getComponent().getClassName());

        serveurRepond("<html>maintenance</html>");
        SplashActivity again = splash();
        waitFor(() -> again.isFinishing());
        assertEquals(TutoActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void splashLeftWithBackOpensNothing() {
        SplashActivity left = start(SplashActivity.class, new Intent());
        // The splash is left before the looper runs, so it never makes its update request. The
        // count of 1 below therefore comes from the second splash only, and that splash starts one
        // screen, not two.
        left.onBackPressed();
        assertTrue(left.isFinishing());
        SplashActivity splash = splash();
        waitFor(() -> splash.isFinishing());
        assertEquals(TutoActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertNull(nextStarted(splash));
        assertEquals(1, backend.paths.stream().filter("/version/update"::equals).count());
    }
}
