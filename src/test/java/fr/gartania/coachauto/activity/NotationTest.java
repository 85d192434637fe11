/*
 * Checks when the app-rating dialog appears and what its answer leaves on the Utilisateur. The
 * first test counts scans by opening the vehicle sheet with newScan set, then sees the dialog on
 * the history screen. It also checks that the yes answer survives a reload with Utils.loadData
 * into a new Utilisateur. The second test sets the scan counter and the session flag by hand and
 * reads the latest dialog after each screen start.
 */
package fr.gartania.coachauto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import org.junit.Test;

import fr.gartania.coachauto.R;
import fr.gartania.coachauto.pojo.model.Utilisateur;
import fr.gartania.coachauto.utils.Utils;

/**
 * Job 10: the rating popup comes after the second successful scan, and its answer is kept.
 */
public class NotationTest extends AppTestBase {

    private Intent ficheNouveauScan() {
        // Index 0 is the one vehicle the tests add; newScan marks the opening as following a fresh
        // scan, and two such openings bring the dialog.
        return new Intent().putExtra("infosVehiculeIndex", 0).putExtra("newScan", true);
    }

    @Test
    public void shownAfterSecondScanAndAnswerKept() {
        utilisateurConnu("100");
        app.getUtilisateur().getHistorique().add(vehicule("AB-123-CD", "Lutece", "550", "300", "276.76"));

        start(FicheVehiculeActivity.class, ficheNouveauScan());
        start(HistoricalActivity.class, new Intent());
        assertNull("no popup after one scan", dialog());

        start(FicheVehiculeActivity.class, ficheNouveauScan());
        HistoricalActivity historique = start(HistoricalActivity.class, new Intent());
        AlertDialog popup = dialog();
        assertEquals(historique.getString(R.string.fv_notation_mess), message(popup));
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(Intent.ACTION_VIEW, nextStarted(historique).getAction());

        // A blank Utilisateur followed by loadData shows the answer came from storage, not from
        // the object in memory.
        app.setUtilisateur(new Utilisateur());
        Utils.loadData(app);
        assertTrue(app.getUtilisateur().isNotationApp());
    }

    @Test
    public void scanCounterRule() {
        Utilisateur u = app.getUtilisateur();
        // Never answered: every even nonzero count
        u.setNbScanReussi(3);
        // With the odd count 3, the direct call shows nothing.
        Utils.affichePopupNotation(app, app);
        assertNull(dialog());
        u.setNbScanReussi(4);
        start(ProfilActivity.class, new Intent());
        AlertDialog popup = dialog();
        popup.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(u.isNotationApp());

        // Declined: asked again once a session, after its first scan
        u.setNotationAppSessionAffiche(false);
        u.setNbScanReussi(2);
        start(ProfilActivity.class, new Intent());
        // assertSame means no new dialog was built: once the answer was no, a count of 2 brings
        // nothing here.
        assertSame(popup, dialog());
        u.setNbScanReussi(1);
        start(ProfilActivity.class, new Intent());
        AlertDialog again = dialog();
        assertNotSame(popup, again);
        again.dismiss();
        start(ProfilActivity.class, new Intent());
        // Once dismissed, the dialog is not built again on a later screen start in the same
        // session.
        assertSame(again, dialog());
    }
}
