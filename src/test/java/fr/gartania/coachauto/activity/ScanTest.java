/*
 * Runs the scan flow on CameraActivity against the test backend. scan() gives the plate-entry
 * dialog after a photo, saisir types a plate into it, and toast(), dialog() and nextStarted() read
 * what followed. The first test follows a good plate to its price, the saved photos and the
 * vehicle sheet. The others cover refused permissions, an unknown plate, and a server that stops,
 * answers HTML or returns an error code. They also cover answers arriving while the activity is
 * paused, and a camera that cannot be opened.
 */
package fr.gartania.coachauto.activity;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import fr.gartania.coachauto.R;
import fr.gartania.coachauto.host.ShadowCameraJpeg;
import fr.gartania.coachauto.pojo.model.InfosVehicule;
import fr.gartania.coachauto.utils.Utils;

/**
 * Job "Scan": the photo goes to the backend, which reads no plate; the user types it, it is priced,
 * saved with its photos in the history, and its sheet opens.
 */
public class ScanTest extends AppTestBase {

    /**
     * Decodes only the JPEG's bounds, not its pixels, and gives them as width x height, for
     * example 600x800.
     */
    private static String taille(File jpeg) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(jpeg.getPath(), o);
        return o.outWidth + "x" + o.outHeight;
    }

    @Test
    public void photoThenTypedPlateIsPricedSavedAndOpensItsSheet() {
        utilisateurConnu("50");
        grantCameraAndStorage();
        // A vehicle already in history puts the new scan at index 1.
        app.getUtilisateur().getHistorique().add(vehicule("EF-456-GH", "Renault", "400", "200", "100"));
        CameraActivity camera = start(CameraActivity.class, new Intent());

        AlertDialog popup = scan(camera);
        assertTrue(backend.paths.contains("/plaque/photo")); // answered PLAQUE_NON_LUE: the crop decoded
        assertTrue(app.getDefaultTracker().getDispatched().contains("screen|scan-plaque-introuvable|2"));
        // Without dashes the plate is refused with a toast and the dialog stays open; with dashes
        // and surrounding spaces it is accepted and stored trimmed.
        saisir(popup, "AB123CD");
        assertEquals("Format incorrect", toast());
        assertTrue(popup.isShowing());
        saisir(popup, " AB-123-CD ");
        waitFor(camera::isFinishing);

        // crm 50 sent: 587.90 x 0.5
        InfosVehicule infos = app.getUtilisateur().getHistorique().get(1);
        assertEquals("AB-123-CD", infos.getPlaqueImmat());
        assertEquals("293.95", infos.getSimulationVam().getMontantTousRisque());
        // Id 1 is also the number used for the saved photo and thumbnail files read below.
        assertEquals(1, infos.getId());
        // The camera's 800x600 frame is saved turned to portrait, with its thumbnail
        assertEquals("600x800", taille(Utils.getMediaFile(1)));
        assertTrue(Utils.getMediaFileMini(1).exists());
        assertEquals("AB-123-CD", saved().getHistorique().get(1).getPlaqueImmat());

        Intent next = nextStarted(camera);
        assertEquals(FicheVehiculeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("infosVehiculeIndex", -1));
        // The counter reads 1 once the sheet is started from this intent with newScan set.
        assertTrue(next.getBooleanExtra("newScan", false));
        FicheVehiculeActivity fiche = start(FicheVehiculeActivity.class, next);
        assertEquals("AB-123-CD", ((TextView) fiche.findViewById(R.id.fv_immatriculation)).getText().toString());
        assertEquals(1, app.getUtilisateur().getNbScanReussi());
        assertTrue(app.getDefaultTracker().getDispatched().contains("gesture|creation-fiche|fiche|2"));
    }

    /**
     * Checks that the permission dialog shows the given message, and that its positive button
     * opens this app's details page in the system settings.
     */
    private static void popupParametres(Activity activity, int message) {
        AlertDialog popup = dialog();
        assertEquals(activity.getString(message), message(popup));
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent settings = nextStarted(activity);
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        assertEquals("package:fr.gartania.coachauto", settings.getDataString());
    }

    @Test
    public void refusedPermissionsUnknownPlateAndServiceFailures() throws IOException {
        utilisateurConnu("100");
        CameraActivity sansCamera = start(CameraActivity.class, new Intent());
        // Request code 1 is the camera permission request; code 3, below, is the storage one.
        assertEquals(1, shadowOf(sansCamera).getLastRequestedPermission().requestCode);
        sansCamera.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PERMISSION_DENIED});
        popupParametres(sansCamera, R.string.cam_autorisation_cam);

        grant(Manifest.permission.CAMERA);
        CameraActivity camera = start(CameraActivity.class, new Intent());
        // An unknown plate ends in a toast naming it, and the dialog is closed.
        saisir(scan(camera), "ZZ-999-ZZ");
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Le véhicule immatriculé ZZ-999-ZZ est introuvable.", toast());
        assertFalse(dialog().isShowing());

        // Priced, but the photo can't be stored: nothing saved
        saisir(scan(camera), "AB-123-CD");
        // Storage permission is asked only after the price has come back, just before the photo
        // would be written.
        waitFor(() -> shadowOf(camera).getLastRequestedPermission() != null);
        assertEquals(3, shadowOf(camera).getLastRequestedPermission().requestCode);
        camera.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_DENIED});
        popupParametres(camera, R.string.cam_autorisation_card);
        // Refused storage leaves the history empty and the camera screen open.
        assertTrue(app.getUtilisateur().getHistorique().isEmpty() && !camera.isFinishing());

        // The server goes away while the user types, then at the next photo
        AlertDialog popup = scan(camera);
        backend.stop();
        saisir(popup, "AB-123-CD");
        // The count includes the earlier unknown-plate toast, so 2 here is the first service
        // failure; each further menu scan adds one.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Service momentanément indisponible", toast());
        camera.findViewById(R.id.menu_scan).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Service momentanément indisponible", toast());
        serveurRepond("<html>maintenance</html>");
        camera.findViewById(R.id.menu_scan).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 4);
        assertEquals("Service momentanément indisponible", toast());
    }

    @Test
    public void answersArrivingOnceTheScreenIsLeftChangeNothing() throws IOException {
        utilisateurConnu("100");
        grant(Manifest.permission.CAMERA);
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, new Intent()).setup();
        CameraActivity camera = controller.get();

        saisir(scan(camera), "ZZ-999-ZZ");
        // The activity is paused right after typing, yet the answer still arrives as a toast.
        controller.pause();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Le véhicule immatriculé ZZ-999-ZZ est introuvable.", toast());

        controller.resume();
        AlertDialog popup = scan(camera);
        backend.stop();
        saisir(popup, "AB-123-CD");
        controller.pause();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Service momentanément indisponible", toast());

        // The photo service's own error code
        controller.resume();
        // An error body from the photo service with code PHOTO_FLOUE gives its own message.
        serveurRepond("{\"error\":{\"code\":\"PHOTO_FLOUE\"}}");
        camera.findViewById(R.id.menu_scan).performClick();
        controller.pause();
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertEquals("Véhicule non trouvé", toast());
    }

    /** The camera held by another app: opening it fails, as on a device. */
    @Implements(Camera.class)
    public static class ShadowCameraOccupee extends ShadowCameraJpeg {
        /**
         * Replaces Camera.open so that every open throws, as it does when another app holds the
         * camera.
         */
        @Implementation
        protected static Camera open() {
            throw new RuntimeException("Fail to connect to camera service");
        }
    }

    @Test
    @Config(shadows = ShadowCameraOccupee.class)
    public void cameraInUseLeavesTheScreenUsable() {
        utilisateurConnu("100");
        grant(Manifest.permission.CAMERA);
        CameraActivity camera = start(CameraActivity.class, new Intent());
        camera.findViewById(R.id.menu_scan).performClick();
        // After the failed open no plate dialog appears, and the menu still works.
        assertNull(dialog());
        camera.findViewById(R.id.menu_historique).performClick();
        assertEquals(HistoricalActivity.class.getName(), nextStarted(camera).getComponent().getClassName());
    }
}
