/*
 * Shows the detail sheet of one vehicle from the user's history and wires its actions. onCreate
 * first loads the entry chosen by the "infosVehiculeIndex" extra and, when "newScan" is set,
 * records and counts a successful scan. It then runs the shared VehiculeActivity setup and refresh
 * calls and attaches the bottom menu buttons. Each menu button starts another screen and finishes
 * this one. The public methods taking a View are click handlers for the formula pop-ups, the
 * online quote page and the phone dialer; the top and bottom variants differ only in the tracking
 * event they send.
 */
package fr.gartania.coachauto.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import fr.gartania.coachauto.CoachAutoApp;
import fr.gartania.coachauto.R;
import fr.gartania.coachauto.pojo.model.InfosVehicule;
import fr.gartania.coachauto.utils.AtInternet.AtClickEnum;
import fr.gartania.coachauto.utils.AtInternet.AtNiveauEnum;
import fr.gartania.coachauto.utils.AtInternet.AtPageEnum;
import fr.gartania.coachauto.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FicheVehiculeActivity extends VehiculeActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // coachAutoApp must be assigned before initFicheVehicule, which reads the user's history
        // through it, and setContentView must run before any findViewById call.
        coachAutoApp = (CoachAutoApp) getApplication();
        setContentView(R.layout.fiche_vehicule);

        Utils.trackerScreen(getApplication(), FicheVehiculeActivity.this, AtPageEnum.FICHE.getLibelle(), AtNiveauEnum.GENERAL.getValue());

        // Runs before the shared setup calls, so infosVehicule is already set and the keyboard
        // listener already attached when they execute.
        initFicheVehicule();

        // Mise à jour de l'activité commune
        onCreateForAll();

        onCreateNote();

        // Mise à jour
        majDonneesVehicule();

        // Ajout des tva & formule
        majInfoDevis();

        // Ajout des informations supplémentaires
        majInfoSup();

        // Mise à jour du l'affichage de la note
        majNote();

        addListenerOnButtonProfil();
        addListenerOnButtonCamera();
        addListenerOnButtonHistorical();
        addListenerOnButtonCarnet();
        addListenerOnButtonAvantage();

    }


    /**
     * Needs a launching intent with extras, since getExtras returns null otherwise, and an index
     * inside the history list, since get throws for any other position.
     */
    private void initFicheVehicule() {

        Bundle bundle = getIntent().getExtras();
        int infosVehiculeIndex = bundle.getInt("infosVehiculeIndex");
        infosVehicule = coachAutoApp.getUtilisateur().getHistorique().get(infosVehiculeIndex);

        Button modif = (Button) findViewById(R.id.fv_modifier);
        // The edit button is never shown on this screen.
        modif.setVisibility(View.GONE);

        boolean newScan = bundle.getBoolean("newScan");
        // Only a fresh scan is tracked and counted; an intent without the flag gives false from
        // getBoolean, so reopening an entry from history changes nothing here.
        if (newScan) {

            Utils.trackerGesture(coachAutoApp, AtClickEnum.FICHE_CREATION.getLibelle(), AtClickEnum.FICHE_CREATION.getChapitre(), AtNiveauEnum.GENERAL.getValue());
            coachAutoApp.getUtilisateur().incrementNbScanReussi();

        }

        // Gestion du clavier
        final View global = findViewById(R.id.fv_global_content);
        final View scroll = findViewById(R.id.fv_scrollview);

        final View editLayout = findViewById(R.id.noteEditionLayout);
        final EditText editText = (EditText) findViewById(R.id.fv_editNote);
        final EditText editTextEdit = (EditText) findViewById(R.id.fv_editNoteEdit);

        // Infers the soft keyboard from layout changes. After each layout pass it compares the
        // root view height with the visible window frame: a large gap means the keyboard covers
        // part of the screen, so the note editor replaces the scroll view.
        global.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                Rect r = new Rect();

                global.getWindowVisibleDisplayFrame(r);

                // Example: with a root height of 1920 px and a visible frame from 0 to 1100,
                // heightDiff is 820, above the 300 px threshold, so the keyboard counts as open. A
                // gap of 0 to 300 px counts as closed.
                int heightDiff = global.getRootView().getHeight() - (r.bottom - r.top);

                if (heightDiff > 300) {

                    // Clavier affiché, on cache le scroll et on affiche la zone d'édition
                    scroll.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                } else {

                    // Clavier masqué, on affiche le scroll et on cache la zone d'édition
                    scroll.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);

                    // Met à jour le contenu
                    editText.setText(editTextEdit.getText());

                }

            }
        });

        // Loads the Arial asset from the app's assets and applies it to the title and the share
        // button.
        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        TextView titre = (TextView) findViewById(R.id.fv_titre);
        titre.setTypeface(tfArial);
        Button shareButton = (Button) findViewById(R.id.fv_share);
        shareButton.setTypeface(tfArial);

    }

    /**
     * Each menu method loads the Arial asset again for its own button. The click handler calls
     * finish after startActivity, so this sheet does not stay on the back stack behind the new
     * screen.
     */
    public void addListenerOnButtonProfil() {

        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        Button profilButton = (Button) findViewById(R.id.menu_profil);
        profilButton.setTypeface(tfArial);

        profilButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FicheVehiculeActivity.this, ProfilActivity.class);
                startActivity(intent);
                finish();

            }

        });

    }

    public void addListenerOnButtonCamera() {

        ImageButton cameraButton = (ImageButton) findViewById(R.id.menu_scan);
        cameraButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FicheVehiculeActivity.this, CameraActivity.class);
                startActivity(intent);
                finish();

            }

        });

    }

    public void addListenerOnButtonHistorical() {

        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        Button historicalButton = (Button) findViewById(R.id.menu_historique);
        historicalButton.setTypeface(tfArial);

        historicalButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FicheVehiculeActivity.this, HistoricalActivity.class);
                startActivity(intent);
                finish();

            }

        });

    }

    public void addListenerOnButtonAvantage() {

        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        Button avantageButton = (Button) findViewById(R.id.menu_avantages);
        avantageButton.setTypeface(tfArial);

        avantageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(FicheVehiculeActivity.this, AvantageActivity.class);
                startActivity(intent);
                finish();

            }

        });

    }

    /**
     * Opens the maintenance book when the user already has a vehicle. Otherwise it opens the
     * camera with "isMonCarnet" set to true, so the scan is made for the user's own vehicle.
     */
    public void addListenerOnButtonCarnet() {

        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        Button carnetButton = (Button) findViewById(R.id.menu_carnet);
        carnetButton.setTypeface(tfArial);
        carnetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (coachAutoApp.getUtilisateur().getMonVehicule() != null) {

                    // Dispatch entre mon carnet d'entretient ou les propositions
                    Intent intent = new Intent(FicheVehiculeActivity.this, CarnetVehiculeActivity.class);
                    startActivity(intent);
                    finish();

                } else {

                    // Pas encore de véhicule : scan pour mon carnet
                    Intent intent = new Intent(FicheVehiculeActivity.this, CameraActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("isMonCarnet", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();

                }

            }
        });

    }


    /**
     * The View parameter gives these methods the form Android expects for android:onClick handlers
     * in a layout.
     */
    public void showPopupTousRisque(View view) {

        showPopupFormule(R.raw.descriptionformuletousrisques);

    }


    public void showPopupTiers(View view) {

        showPopupFormule(R.raw.descriptionformuletiers);

    }

    /**
     * Shows a raw HTML resource as the pop-up message. The title and custom view are null and
     * hideNeg is true. Both listeners only dismiss the dialog, so the pop-up is purely
     * informative.
     */
    private void showPopupFormule(int ressource) {

        Spanned message = Html.fromHtml(readHtmlTxt(ressource));
        String posButton = getResources().getString(R.string.fv_popup_formule_pos);
        // Boutons standards
        String negButton = getResources().getString(R.string.fv_popup_formule_pos);
        String titre = null;
        View customView = null;
        boolean hideNeg = true;

        // Dismiss
        DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        };

        // Dismiss
        DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
            }
        };

        Utils.showPopup(this, titre, message, posButton, negButton, posListener, negListener, hideNeg, customView);


    }


    /**
     * Copies the raw resource one byte at a time into memory, then decodes it with the platform
     * default charset. On an IOException the stack trace is printed and the bytes read so far are
     * returned, which can be an empty string.
     */
    private String readHtmlTxt(int ressource) {

        InputStream inputStream = getResources().openRawResource(ressource);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        int i;
        try {
            i = inputStream.read();
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return byteArrayOutputStream.toString();


    }


    /**
     * Puts the sheet-specific message in front of the common text built by VehiculeActivity.
     */
    @Override
    public String shareContent() {
        // Commun
        String contentCommun = super.shareContent();
        // Specifique
        String contentFiche = getResources().getString(R.string.fv_share_mess);
        return contentFiche + contentCommun;
    }

    /**
     * Sends the tracking event first, then opens the same quote page as the bottom button.
     */
    public void goToDevisVamTop(View v) {

        Utils.trackerGesture(getApplication(), AtClickEnum.FICHE_DEVIS_HAUT.getLibelle(), AtClickEnum.FICHE_DEVIS_HAUT.getChapitre(), AtNiveauEnum.GENERAL.getValue());
        // Appel du navigateur
        goToDevisVamWebSite();
    }

    public void goToDevisVamBottom(View v) {

        Utils.trackerGesture(getApplication(), AtClickEnum.FICHE_DEVIS_BAS.getLibelle(), AtClickEnum.FICHE_DEVIS_BAS.getChapitre(), AtNiveauEnum.GENERAL.getValue());
        goToDevisVamWebSite();
    }

    /**
     * An ACTION_VIEW intent on an https URI lets the system choose a browser to show the quote
     * page.
     */
    public void goToDevisVamWebSite() {

        Uri uriUrl = Uri.parse("https://www.assureur.example/services-en-ligne/devis/vam/dv_accueil.action#xtor=CS4-4049");
        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
        startActivity(launchBrowser);

    }

    public void callPhoneActionTop(View view) {

        Utils.trackerGesture(getApplication(), AtClickEnum.FICHE_APPELER_HAUT.getLibelle(), AtClickEnum.FICHE_APPELER_HAUT.getChapitre(), AtNiveauEnum.GENERAL.getValue());
        callActionDevis();

    }

    public void callPhoneActionBottom(View view) {

        Utils.trackerGesture(getApplication(), AtClickEnum.FICHE_APPELER_BAS.getLibelle(), AtClickEnum.FICHE_APPELER_BAS.getChapitre(), AtNiveauEnum.GENERAL.getValue());
        callActionDevis();

    }

    /**
     * The "tel:" scheme opens the dialer with the number already filled in, and the user still has
     * to start the call.
     */
    private void callActionDevis() {

        // The dialer only shows the number, so it needs no call permission.
        Intent callIntent = new Intent(Intent.ACTION_DIAL);
        callIntent.setData(Uri.parse("tel:0123456789"));
        startActivity(callIntent);

    }

}
