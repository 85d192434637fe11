/*
 * Each test seeds a known user with two history vehicles and opens the sheet on index 1, so what
 * is shown must come from the second entry and not the first. The first test checks the labels,
 * the price split into monthly and yearly parts, the note being edited and saved both in memory
 * and in preferences, and the share text. The second checks the formula popups, the quote link and
 * its tracked tap, and the dialer intent.
 */
package fr.gartania.coachauto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;

import fr.gartania.coachauto.R;

/**
 * Job "Vehicle sheet": a history entry shows its car and prices, keeps a note, is shared, and leads
 * to the formulas, the online quote and a call.
 */
public class FicheVehiculeTest extends AppTestBase {

    /**
     * Kept by fiche() so that text() reads from the activity under test.
     */
    private FicheVehiculeActivity fiche;

    private FicheVehiculeActivity fiche(String tousRisques, String tiers, String carteGrise) {
        utilisateurConnu("100");
        // An earlier entry with different values; reading it by mistake would show Renault instead
        // of Peugeot.
        app.getUtilisateur().getHistorique().add(vehicule("EF-456-GH", "Renault", "400", "200", "100"));
        app.getUtilisateur().getHistorique().add(vehicule("AB-123-CD", "Peugeot", tousRisques, tiers, carteGrise));
        // Index 1 selects the Peugeot entry added just above.
        return fiche = start(FicheVehiculeActivity.class, new Intent().putExtra("infosVehiculeIndex", 1));
    }

    private String text(int id) {
        return ((TextView) fiche.findViewById(id)).getText().toString();
    }

    @Test
    public void sheetShowsCarAndPricesKeepsNoteAndIsShared() {
        // 300.09 is chosen so that its monthly share, 25.0075, needs rounding.
        fiche("550", "300.09", "276.07");
        assertEquals("AB-123-CD", text(R.id.fv_immatriculation));
        assertEquals("Peugeot Berline", text(R.id.fv_marque));
        assertEquals("6 ch", text(R.id.fv_puissance));
        assertEquals("5 portes", text(R.id.fv_nbPorte));
        assertEquals("Boite\nmanuelle", text(R.id.fv_typeTransmission));
        // 550 / 12 = 45.83 ; 300.09 / 12 = 25.0075 -> 25.01 ; cents under 10 padded
        assertEquals("45 ,83€ 550.00 €/an", text(R.id.fv_trUnite) + " " + text(R.id.fv_trDecimal) + " " + text(R.id.fv_trAnnee));
        assertEquals("25 ,01€ 300.09 €/an", text(R.id.fv_tiersUnite) + " " + text(R.id.fv_tiersDecimal) + " " + text(R.id.fv_tiersAnnee));
        // The registration card has no monthly or yearly part: 276.07 shows only as "276" and
        // ",07€".
        assertEquals("276 ,07€", text(R.id.fv_carteGriseUnite) + " " + text(R.id.fv_carteGriseDecimal));
        assertEquals(0, app.getUtilisateur().getNbScanReussi()); // reopened, not a new scan

        // The first tap switches the button to edit mode, labelled "Valider"; the second tap saves
        // the note and brings back "Modifier".
        fiche.findViewById(R.id.fv_bouttonNote).performClick();
        assertEquals("Valider", text(R.id.fv_bouttonNote));
        ((EditText) fiche.findViewById(R.id.fv_editNoteEdit)).setText("Rayure aile gauche");
        fiche.findViewById(R.id.fv_bouttonNote).performClick();
        assertEquals("Modifier", text(R.id.fv_bouttonNote));
        assertEquals("Rayure aile gauche", text(R.id.fv_textNote));
        // Checked on index 1 both in memory and in the saved preferences, which shows the note
        // reached the right entry and was written.
        assertEquals("Rayure aile gauche", app.getUtilisateur().getHistorique().get(1).getNote());
        assertEquals("Rayure aile gauche", saved().getHistorique().get(1).getNote());
        assertTrue(app.getDefaultTracker().getDispatched().contains("gesture|ajouter-note|fiche|2"));

        fiche.findViewById(R.id.fv_share).performClick();
        // Sharing goes through a chooser that wraps an ACTION_SEND text intent.
        Intent chooser = nextStarted(fiche);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String partage = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(partage, partage.startsWith("Voici un véhicule que j'ai repéré :\n\nMarque : Peugeot\n"));
        assertTrue(partage, partage.contains("Prix de la carte grise : 276,07€\n"));
        // The insurance amounts use a dot as the decimal mark, while the registration card price
        // above uses a comma.
        assertTrue(partage, partage.contains("Par mois : 25.01€\nPar an : 300.09€\n"));
    }

    @Test
    public void formulaPopupsQuoteAndCall() {
        // Whole amounts are enough here, since only the popups and intents are checked.
        fiche("550", "300", "276");
        fiche.findViewById(R.id.fv_ts_formule).performClick();
        AlertDialog popup = dialog();
        assertTrue(message(popup).startsWith("Formule tous risques"));
        assertTrue(message(popup).contains("Votre véhicule est couvert"));
        // The formula popup has only one button: the negative one is hidden, and the positive one
        // closes it.
        assertEquals(View.GONE, popup.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(popup.isShowing());
        fiche.findViewById(R.id.fv_tiers_formule).performClick();
        assertTrue(message(dialog()).startsWith("Formule au tiers"));

        fiche.findViewById(R.id.fv_bouton_devis_haut).performClick();
        Intent devis = nextStarted(fiche);
        assertEquals(Intent.ACTION_VIEW, devis.getAction());
        // Only the scheme is checked, so the quote address itself can change without breaking this
        // test.
        assertEquals("https", devis.getData().getScheme());
        assertTrue(app.getDefaultTracker().getDispatched().contains("gesture|devis-haut|fiche|2"));

        // The dialer needs no call permission
        fiche.findViewById(R.id.fv_bouton_appel_haut).performClick();
        Intent appel = nextStarted(fiche);
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user.
        assertEquals(Intent.ACTION_DIAL, appel.getAction());
        assertEquals("tel:0123456789", appel.getDataString());
    }
}
