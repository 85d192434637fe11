package fr.gartania.coachauto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;

import fr.gartania.coachauto.pojo.model.InfosVehicule;
import fr.gartania.coachauto.pojo.model.Utilisateur;
import fr.gartania.coachauto.utils.Utils;

/**
 * Job "Saved data": what one run saved is loaded back by the next start of the app.
 */
public class SavedDataTest extends AppTestBase {

    @Test
    public void nextStartLoadsTheSavedProfileAndHistory() {
        utilisateurConnu("95");
        InfosVehicule vu = vehicule("AB-123-CD", "Renault", "587.90", "312.40", "276.76");
        app.getUtilisateur().getHistorique().add(vu);
        // Saves the profile and the history as one run would, before the user is dropped.
        Utils.saveData(app);
        // A fresh process starts with an empty user
        app.setUtilisateur(new Utilisateur());

        // Read before any idling: the saved data is loaded as soon as the splash starts, not after
        // its delay.
        SplashActivity splash = start(SplashActivity.class, new Intent());
        Utilisateur charge = app.getUtilisateur();
        assertTrue(charge.isFiniTuto());
        assertEquals("95", charge.getProfil().getCrm());
        assertEquals("jean.dupont@exemple.fr", charge.getProfil().getEmail());
        InfosVehicule relu = charge.getHistorique().get(0);
        // One joined string, so a failure shows the plate, the photo path and the price at once.
        assertEquals("AB-123-CD|" + vu.getPathImage() + "|587.90", relu.getPlaqueImmat() + "|" + relu.getPathImage()
                + "|" + relu.getSimulationVam().getMontantTousRisque());
        // Photo file names come from the saved sequence: the next one is new
        assertEquals(vu.getId() + 1, charge.getNextVehiculeID());

        // Then the usual start: the tutorial is done, so the camera opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        waitFor(splash::isFinishing);
        assertEquals(CameraActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
    }
}
