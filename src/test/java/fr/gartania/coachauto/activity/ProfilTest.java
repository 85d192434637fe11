/*
 * Opens the profile screen for a user made known by utilisateurConnu, checks the fields it shows,
 * then edits them through the tutorial. modifier clicks the edit button and starts the tutorial
 * from the intent that click produced. saved lets the delayed save run, waits for the tutorial to
 * finish and starts the profile screen from its next intent. The request the backend received is
 * then read from backend.profils.
 */
package fr.gartania.coachauto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;

import fr.gartania.coachauto.R;
import fr.gartania.coachauto.pojo.ws.EnregistrementProfilRequete;

/**
 * Job "Profile": the saved profile is shown, and edited through the tutorial, which returns to it once saved.
 */
public class ProfilTest extends AppTestBase {

    /**
     * Only for views that are TextViews; any other view makes the cast throw ClassCastException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Opens the tutorial in edit mode from the profile screen's button: it starts at the age page. */
    private TutoActivity modifier(ProfilActivity profil) {
        profil.findViewById(R.id.pr_boutonModif).performClick();
        TutoActivity tuto = start(TutoActivity.class, nextStarted(profil));
        // Page 1 is the age page, so in edit mode the intro at page 0 is passed over.
        assertEquals(1, TutoActivity.mViewPager.getCurrentItem());
        return tuto;
    }

    /** Save, 500 ms after the click, then back to the profile screen. */
    private ProfilActivity saved(TutoActivity tuto) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(tuto::isFinishing);
        return start(ProfilActivity.class, nextStarted(tuto));
    }

    @Test
    public void profileIsShownThenEdited() {
        utilisateurConnu("95");
        ProfilActivity profil = start(ProfilActivity.class, new Intent());
        // A stored crm of 95 is shown as the factor 0.95, and the licence-year row stays hidden
        // because the bonus-malus is known.
        assertEquals("0.95", text(profil, R.id.pr_crm));
        assertEquals(View.GONE, profil.findViewById(R.id.pr_anneePermisLayout).getVisibility());
        assertEquals("35", text(profil, R.id.pr_age));

        TutoActivity tuto = modifier(profil);
        EditText age = tuto.findViewById(R.id.tuto_age);
        assertEquals("35", age.getText().toString());
        age.setText("40");
        // With a known crm, the arrow goes from the crm page straight to the postal-code page,
        // leaving out the licence year at page 3.
        for (int page : new int[] {2, 4, 5}) {
            tuto.clickArrow(null);
            assertEquals(page, TutoActivity.mViewPager.getCurrentItem());
        }
        tuto.clickEmailValide(null);
        profil = saved(tuto);
        assertEquals("40", text(profil, R.id.pr_age));
        assertEquals("0.95", text(profil, R.id.pr_crm));
        EnregistrementProfilRequete sent = backend.profils.get(0);
        // A validated e-mail sends, as the former address, the one the known user was saved with.
        assertEquals("jean.dupont@exemple.fr", sent.getAncienEmail());
        assertEquals("75011", sent.getCodePostal());
    }

    @Test
    public void unknownBonusMalusShowsTheLicenceYear_keptThroughAnIgnoredEmail() {
        utilisateurConnu("999");
        ProfilActivity profil = start(ProfilActivity.class, new Intent());
        assertEquals("Ne sais pas", text(profil, R.id.pr_crm));
        assertEquals(View.VISIBLE, profil.findViewById(R.id.pr_anneePermisLayout).getVisibility());
        assertEquals("2005", text(profil, R.id.pr_anneePermis));

        TutoActivity tuto = modifier(profil);
        // With crm 999, shown as not known, the licence-year page 3 is visited.
        for (int page : new int[] {2, 3, 4, 5}) {
            tuto.clickArrow(null);
            assertEquals(page, TutoActivity.mViewPager.getCurrentItem());
        }
        tuto.clickEmailIgnore(null);
        profil = saved(tuto);
        assertEquals("2005", text(profil, R.id.pr_anneePermis));
        // Ignoring the e-mail sends no former address, and the licence year still comes back on
        // the profile.
        assertNull(backend.profils.get(0).getAncienEmail());
    }
}
