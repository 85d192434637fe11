package fr.gartania.coachauto.activity;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

import fr.gartania.coachauto.R;

/**
 * Job "Logbook": without a car of one's own, the logbook button scans one, which becomes the
 * logbook's car; the logbook then shows it and "modify" scans again in that mode.
 */
public class CarnetTest extends AppTestBase {

    /**
     * This clicks a view, checks which screen it starts and that the current one finishes, then
     * returns the intent for the next step.
     */
    private static Intent clic(Activity activity, int id, Class<?> attendu) {
        activity.findViewById(id).performClick();
        Intent next = nextStarted(activity);
        assertEquals(attendu.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        return next;
    }

    @Test
    public void scanFromLogbookButtonBecomesMyCarShownInLogbook() {
        utilisateurConnu("100");
        grant(Manifest.permission.CAMERA);
        HistoricalActivity historique = start(HistoricalActivity.class, new Intent());
        Intent intent = clic(historique, R.id.menu_carnet, CameraActivity.class);
        // isMonCarnet marks the scan as the logbook's car rather than a history entry.
        assertTrue(intent.getBooleanExtra("isMonCarnet", false));

        CameraActivity camera = start(CameraActivity.class, intent);
        assertEquals(camera.getString(R.string.cam_photo_votre_plaque),
                ((TextView) camera.findViewById(R.id.camera_preview_title)).getText().toString());
        saisir(scan(camera), "AB-123-CD");
        // First save: storage is asked for, the save goes on once granted
        waitFor(() -> shadowOf(camera).getLastRequestedPermission() != null);
        // The result below must carry the same request code as this storage request.
        assertEquals(3, shadowOf(camera).getLastRequestedPermission().requestCode);
        grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric doesn't deliver permission results, so the callback is called by hand once
        // the permission is granted.
        camera.onRequestPermissionsResult(3, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PERMISSION_GRANTED});
        assertTrue(camera.isFinishing());
        assertEquals("AB-123-CD", app.getUtilisateur().getMonVehicule().getPlaqueImmat());
        // A logbook scan doesn't enter the history.
        assertTrue(app.getUtilisateur().getHistorique().isEmpty());
        // The saved data is checked too, so the car survives a restart.
        assertEquals("AB-123-CD", saved().getMonVehicule().getPlaqueImmat());

        Intent next = nextStarted(camera);
        assertEquals(CarnetVehiculeActivity.class.getName(), next.getComponent().getClassName());
        CarnetVehiculeActivity carnet = start(CarnetVehiculeActivity.class, next);
        assertEquals("AB-123-CD", ((TextView) carnet.findViewById(R.id.fv_immatriculation)).getText().toString());
        assertTrue(app.getDefaultTracker().getDispatched().contains("screen|carnet|2"));

        // Now that there is one, the button opens the logbook; "modify" scans again for it
        clic(start(HistoricalActivity.class, new Intent()), R.id.menu_carnet, CarnetVehiculeActivity.class);
        assertTrue(clic(carnet, R.id.fv_modifier, CameraActivity.class).getBooleanExtra("isMonCarnet", false));
    }
}
