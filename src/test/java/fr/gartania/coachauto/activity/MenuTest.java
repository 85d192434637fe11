/*
 * Starts every screen in turn and clicks each bottom-menu button, asserting that the started
 * intent targets the matching screen. The user is made known, with one history vehicle set as
 * their own. Each screen gets an intent carrying index 0, so the vehicle-sheet and logbook screens
 * have a vehicle to show.
 */
package fr.gartania.coachauto.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;

import fr.gartania.coachauto.R;

/**
 * Job 12: each screen's bottom menu opens the other screens.
 */
public class MenuTest extends AppTestBase {

    private void check(Activity screen, int button, Class<?> expected) {
        screen.findViewById(button).performClick();
        // The screen's simple name is the assertion message, so a failure says which screen's menu
        // is wrong.
        assertEquals(screen.getClass().getSimpleName(), expected.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void everyMenuButtonOpensItsScreen() {
        utilisateurConnu("100");
        app.getUtilisateur().getHistorique().add(vehicule("AB-123-CD", "Lutece", "550", "300", "276.76"));
        app.getUtilisateur().setMonVehicule(app.getUtilisateur().getHistorique().get(0));
        Intent fiche = new Intent().putExtra("infosVehiculeIndex", 0);
        Class<?>[] screens = {CameraActivity.class, ProfilActivity.class, HistoricalActivity.class,
                AvantageActivity.class, FicheVehiculeActivity.class, CarnetVehiculeActivity.class};
        int[] buttons = {R.id.menu_profil, R.id.menu_historique, R.id.menu_avantages, R.id.menu_carnet, R.id.menu_scan};
        Class<?>[] targets = {ProfilActivity.class, HistoricalActivity.class, AvantageActivity.class,
                CarnetVehiculeActivity.class, CameraActivity.class};
        // Six screens by five buttons, less the skipped pairs. The vehicle sheet has no button of
        // its own, so it gets 5 checks; the other five screens get 4 each, for 25 in all.
        for (Class<?> screen : screens) {
            for (int i = 0; i < buttons.length; i++) {
                // A screen's own button only shows where the user is; the camera's scan button takes the picture
                if (targets[i] != screen && !(screen == CameraActivity.class && i == 4)) {
                    check(start(screen.asSubclass(Activity.class), fiche), buttons[i], targets[i]);
                }
            }
        }
    }
}
