/*
 * Seeds three vehicles whose photo files are numbered in the order they were added, then opens the
 * history list. It taps the second row with raw touch events and checks that its sheet opens. It
 * then deletes the first row twice. Afterwards the list rows, the in-memory history and the saved
 * preferences must hold only the third vehicle, and only that vehicle's photo files may remain.
 */
package fr.gartania.coachauto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

import fr.gartania.coachauto.R;
import fr.gartania.coachauto.pojo.model.InfosVehicule;
import fr.gartania.coachauto.pojo.model.Utilisateur;
import fr.gartania.coachauto.utils.Utils;

/**
 * Job "History": the scans are listed, a tap opens one's sheet, the trash deletes them one after
 * the other with their photos.
 */
public class HistoricalTest extends AppTestBase {

    private static String texte(View vue, int id) {
        return ((TextView) vue.findViewById(id)).getText().toString();
    }

    private static void toucher(View vue, int action) {
        // The down and up events get the current uptime and land at (10, 10) in the row's
        // coordinates, inside its bounds.
        long t = SystemClock.uptimeMillis();
        vue.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    @Test
    public void listsScansOpensTappedOneAndDeletesTwoInARow() {
        utilisateurConnu("100");
        List<InfosVehicule> historique = app.getUtilisateur().getHistorique();
        historique.add(vehicule("AB-123-CD", "Peugeot", "550", "300", "276")); // photos SCAN_0
        historique.add(vehicule("EF-456-GH", "Renault", "400", "200", "100")); // SCAN_1
        historique.add(vehicule("JK-789-LM", "Citroen", "500", "250", "150")); // SCAN_2
        HistoricalActivity liste = start(HistoricalActivity.class, new Intent());
        // The rows are the children of the list's first child, not of the list itself.
        ViewGroup lignes = (ViewGroup) ((ViewGroup) liste.findViewById(R.id.listHistorical)).getChildAt(0);
        assertEquals(3, lignes.getChildCount());
        assertEquals("EF-456-GH Renault", texte(lignes.getChildAt(1), R.id.immatriculationHisto) + " "
                + texte(lignes.getChildAt(1), R.id.marqueHisto));

        // A single tap, confirmed once the double-tap delay is over
        toucher(lignes.getChildAt(1), MotionEvent.ACTION_DOWN);
        toucher(lignes.getChildAt(1), MotionEvent.ACTION_UP);
        // Moving the clock past getDoubleTapTimeout plus 10 ms makes the delayed confirmation of
        // the tap run inside this test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
        Intent intent = nextStarted(liste);
        // Index 1 is EF-456-GH, the row that was tapped.
        assertEquals(1, intent.getIntExtra("infosVehiculeIndex", -1));
        Activity fiche = start(FicheVehiculeActivity.class, intent);
        assertEquals("EF-456-GH", texte(fiche.getWindow().getDecorView(), R.id.fv_immatriculation));

        // The first row twice: AB, then EF which moved up
        lignes.getChildAt(0).findViewById(R.id.trash).performClick();
        // Idling between the two taps lets the first removal finish before row 0 is read again.
        idle();
        lignes.getChildAt(0).findViewById(R.id.trash).performClick();
        idle();
        // The same lignes container is checked again, so the rows were removed from the list shown
        // on screen.
        assertEquals(1, lignes.getChildCount());
        assertEquals("JK-789-LM", texte(lignes.getChildAt(0), R.id.immatriculationHisto));
        assertEquals(1, historique.size());
        assertEquals("JK-789-LM", historique.get(0).getPlaqueImmat());
        Utilisateur saved = saved();
        assertEquals(1, saved.getHistorique().size());
        assertEquals("JK-789-LM", saved.getHistorique().get(0).getPlaqueImmat());
        // Ids 0 and 1 are the photos of AB and EF, the two deleted entries; neither the full photo
        // nor the thumbnail may remain.
        for (int id = 0; id < 2; id++) {
            assertFalse(Utils.getMediaFile(id).exists() || Utils.getMediaFileMini(id).exists());
        }
        // JK still has its files under id 2 even though it is now at history index 0, so deleting
        // entries does not renumber the photos left behind.
        assertTrue(Utils.getMediaFile(2).exists() && Utils.getMediaFileMini(2).exists());
    }
}
