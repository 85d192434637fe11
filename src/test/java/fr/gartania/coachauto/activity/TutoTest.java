/*
 * Walks the tutorial page by page as a user would: type fills an EditText, click presses the last
 * button of the page holding a view, and page() reads the static pager's index. The pages run 0
 * intro, 1 age, 2 bonus-malus, 3 licence year, 4 postal code, 5 e-mail and 6 description. A save
 * starts 500 ms after the last click, so saved advances the looper by that much and waits for the
 * expected page. The first test then reads the request from backend.profils and the stored
 * profile; the second checks the refusals on the way.
 */
package fr.gartania.coachauto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;

import fr.gartania.coachauto.R;
import fr.gartania.coachauto.pojo.ws.EnregistrementProfilRequete;

/**
 * Job "Tutorial": the first run asks the profile page by page, saves it on the server, then shows the description.
 */
public class TutoTest extends AppTestBase {

    /**
     * Each test sets this before any helper below runs, since the helpers look views up in it.
     */
    private TutoActivity tuto;

    /** The last button of the page holding the view: the arrow, or "Valider" on the e-mail page. */
    private View button(int id) {
        // Descends from the view's parent, each time to the last child, until it reaches a leaf;
        // on each page that leaf is the forward button.
        View v = (View) tuto.findViewById(id).getParent();
        while (v instanceof ViewGroup) {
            v = ((ViewGroup) v).getChildAt(((ViewGroup) v).getChildCount() - 1);
        }
        return v;
    }

    private void click(int id) {
        button(id).performClick();
    }

    private void type(int id, String text) {
        ((EditText) tuto.findViewById(id)).setText(text);
    }

    private static int page() {
        return TutoActivity.mViewPager.getCurrentItem();
    }

    private void crm(String value) {
        String[] values = app.getResources().getStringArray(R.array.tuto_crm_arrays_value);
        // The value must be one listed in the values array; the spinner is set to that value's
        // index.
        TutoActivity.spinnerCrm.setSelection(Arrays.asList(values).indexOf(value));
    }

    /** Save, started 500 ms after the click, then the server's answer. */
    private void saved(int page) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The page reached tells which answer came: 6 on success, 4 when the server refuses the
        // postal code.
        waitFor(() -> page() == page);
    }

    @Test
    public void firstRunSavesTheProfileThenShowsTheDescription() {
        tuto = start(TutoActivity.class, new Intent());
        click(R.id.tuto_intro_libelle);
        type(R.id.tuto_age, "17");
        click(R.id.tuto_age);
        // Age 17 is refused with a toast, and the pager stays on the age page.
        assertEquals("Oups... vous n'avez pas encore l'âge pour un projet auto", toast());
        assertEquals(1, page());
        type(R.id.tuto_age, "35");
        click(R.id.tuto_age);

        // "Don't know" leads through the licence year page, back comes the same way
        crm("999");
        click(R.id.tuto_spinnercrm);
        assertEquals(3, page());
        TutoActivity.spinnerPermis.setSelection(10);
        click(R.id.tuto_spinnerPermis);
        assertEquals(4, page());
        // Back from page 4 goes to page 3 when the licence year was asked.
        tuto.onBackPressed();
        assertEquals(3, page());
        tuto.onBackPressed();
        // A known bonus-malus skips it, both ways
        crm("95");
        click(R.id.tuto_spinnercrm);
        assertEquals(4, page());
        tuto.onBackPressed();
        // With a known bonus-malus, back from page 4 returns straight to page 2.
        assertEquals(2, page());
        click(R.id.tuto_spinnercrm);

        type(R.id.tuto_codePostal, "75011");
        click(R.id.tuto_codePostal);
        // Consents stay locked, and the page refuses the address, until it is a whole e-mail address
        CheckBox partenaire = tuto.findViewById(R.id.tuto_checkInfosPartenaire);
        type(R.id.tuto_email, "jean.dupont@exemple");
        assertFalse(partenaire.isEnabled());
        // The last button on the e-mail page is Valider; with an address lacking its domain ending
        // it shows the error toast and keeps page 5.
        click(R.id.tuto_checkInfosPartenaire);
        assertEquals(app.getString(R.string.tuto_email_incorrect), toast());
        assertEquals(5, page());
        type(R.id.tuto_email, "jean.dupont@exemple.fr");
        assertTrue(partenaire.isEnabled());
        ((CheckBox) tuto.findViewById(R.id.tuto_checkInfosMaif)).setChecked(true);
        click(R.id.tuto_checkInfosPartenaire);
        saved(6);

        EnregistrementProfilRequete sent = backend.profils.get(0);
        // The fields are age, crm, postal code and e-mail, then the two consents: the checked
        // first one is sent as true, the unchecked partner one as false.
        assertEquals("35|95|75011|jean.dupont@exemple.fr|true|false", String.join("|", sent.getAge(), sent.getCrm(),
                sent.getCodePostal(), sent.getEmail(), sent.getAccepteInfosMaif(), sent.getAccepteInfosPartenaire()));
        assertEquals("95", app.getUtilisateur().getProfil().getCrm());
        assertTrue(app.getUtilisateur().isFiniTuto());
    }

    @Test
    public void badPostalCodeOfflineAndIgnoredEmail() throws IOException {
        tuto = start(TutoActivity.class, new Intent());
        click(R.id.tuto_intro_libelle);
        type(R.id.tuto_age, "35");
        click(R.id.tuto_age);
        crm("100");
        click(R.id.tuto_spinnercrm);
        type(R.id.tuto_codePostal, "7501");
        click(R.id.tuto_codePostal);
        // A four-digit postal code is refused on the device, before any request.
        assertEquals(app.getString(R.string.tuto_champs_non_renseigne), toast());
        type(R.id.tuto_codePostal, "75011");
        click(R.id.tuto_codePostal);
        // The first child beside the Valider button is the Ignorer button.
        View ignorer = ((ViewGroup) button(R.id.tuto_email).getParent()).getChildAt(0);

        ShadowConnectivityManager network = shadowOf(app.getSystemService(ConnectivityManager.class));
        NetworkInfo online = app.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // With no active network, the save stops with a toast, sends nothing and leaves the
        // tutorial unfinished.
        network.setActiveNetworkInfo(null);
        ignorer.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("Aucune connexion à Internet", toast());
        assertFalse(dialog().isShowing());
        assertFalse(backend.paths.contains("/profil/enregistrer"));
        assertFalse(app.getUtilisateur().isFiniTuto());

        network.setActiveNetworkInfo(online);
        // An HTML answer gives the service-unavailable toast, and no dialog stays showing.
        serveurRepond("<html>maintenance</html>");
        ignorer.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> "Service momentanement indisponible".equals(toast()));
        assertFalse(dialog().isShowing());
        // The next save's request is expected at backend, whose profils are read below, so the
        // coachauto.backend property is set to its url.
        System.setProperty("coachauto.backend", backend.url());

        // The layout stops such a code (above): the server's refusal is met by putting it in the profile saved
        TutoActivity.profil.setCodePostal("7501");
        ignorer.performClick();
        saved(4);
        // The server's refusal returns to page 4 with its toast, and nothing is recorded in
        // profils.
        assertEquals(app.getString(R.string.tuto_erreur_code_postal), toast());
        assertTrue(backend.profils.isEmpty());

        type(R.id.tuto_codePostal, "75011");
        click(R.id.tuto_codePostal);
        ignorer.performClick();
        saved(6);
        // After Ignorer the e-mail is sent as null, and the postal code saved is the retyped one.
        assertNull(backend.profils.get(0).getEmail());
        assertEquals("75011", app.getUtilisateur().getProfil().getCodePostal());
    }
}
