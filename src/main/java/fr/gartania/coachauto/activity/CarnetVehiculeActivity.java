/*
 * Shows the user's vehicle logbook, building on VehiculeActivity. If the user has no vehicle yet,
 * onCreate forwards to the camera with isMonCarnet=true and finishes without building the screen.
 * Otherwise it tracks the screen, runs initMonCarnet and then a sequence of inherited setup and
 * update calls before wiring the menu buttons. A layout listener switches between the scrolling
 * view and a note-editing layout as the soft keyboard appears, copying the edited note back when
 * the keyboard hides. Share content is the page-specific message placed before the inherited
 * content.
 */
package fr.gartania.coachauto.activity;

import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import fr.gartania.coachauto.CoachAutoApp;
import fr.gartania.coachauto.R;
import fr.gartania.coachauto.utils.AtInternet.AtNiveauEnum;
import fr.gartania.coachauto.utils.AtInternet.AtPageEnum;
import fr.gartania.coachauto.utils.Utils;

public class CarnetVehiculeActivity extends VehiculeActivity {

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Récuperation de la vue à afficher
        setContentView(R.layout.carnet);
        // coachAutoApp is an inherited field; it must be set before the vehicle check below.
        coachAutoApp = (CoachAutoApp) getApplication();

        // Redirection si l'utilisateur n'a pas encore scanné son véhicule
        if (coachAutoApp.getUtilisateur().getMonVehicule() == null) {
            // The layout is already inflated, but the user is sent to scan a vehicle and the
            // carnet view is never initialised.
            Intent intent = new Intent(CarnetVehiculeActivity.this, CameraActivity.class);
            Bundle bundle = new Bundle();
            bundle.putBoolean("isMonCarnet", true);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        } else {
            Utils.trackerScreen(this.getApplication(), this, AtPageEnum.CARNET.getLibelle(), AtNiveauEnum.GENERAL.getValue());

            // Initilisation de la vue
            initMonCarnet();
            // infosVehicule has already been assigned by initMonCarnet before these inherited
            // calls run.
            onCreateForAll();
            onCreateNote();
            // Popup Notation
            Utils.affichePopupNotation(coachAutoApp, this);
            majDonneesVehicule();
            majInfoSup();
            majNote();
            addListenerOnButtonProfil();
            addListenerOnButtonCamera();
            addListenerOnButtonHistorical();
            addListenerOnButtonAvantage();

        }

    }


    /**
     * Initialise les composants du carnet.
     */
    private void initMonCarnet() {
        // Never null here, because onCreate calls this only after checking that the vehicle
        // exists.
        infosVehicule = coachAutoApp.getUtilisateur().getMonVehicule();
        // met l'indication de l'ecran en cours
        Button carnetButton = (Button) findViewById(R.id.menu_carnet);
        carnetButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.carnet_on, 0, 0);

        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        carnetButton.setTypeface(tfArial);

        final View global = findViewById(R.id.car_global_content);
        final View scroll = findViewById(R.id.fv_scrollview);
        final View editLayout = findViewById(R.id.noteEditionLayout);
        final EditText editText = (EditText) findViewById(R.id.fv_editNote);
        final EditText editTextEdit = (EditText) findViewById(R.id.fv_editNoteEdit);

        // Bascule entre la vue normale et la vue d'edition selon l'affichage du clavier
        global.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs on every layout pass of the tree, not only when the keyboard opens or closes.
            public void onGlobalLayout() {
                Rect r = new Rect();
                global.getWindowVisibleDisplayFrame(r);
                // Compares the root height with the visible frame height. For example, with a root
                // of 1920 and a visible height of 1100, the difference is 820, which is over 300,
                // so the keyboard counts as shown and the edit layout appears. A visible height of
                // 1850 gives 70, so the normal view is shown.
                int heightDiff = global.getRootView().getHeight() - (r.bottom - r.top);
                if (heightDiff > 300) {
                    scroll.setVisibility(View.GONE);
                    editLayout.setVisibility(View.VISIBLE);
                } else {
                    scroll.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.GONE);
                    // Copies the edit-mode text back into the normal note field on every layout
                    // pass where the keyboard is treated as hidden.
                    editText.setText(editTextEdit.getText());

                }
            }
        });

        TextView titre = (TextView) findViewById(R.id.car_titreProfil);
        Button share = (Button) findViewById(R.id.car_shareButton);
        titre.setTypeface(tfArial);
        share.setTypeface(tfArial);


    }

    /**
     * Construit le contenu du sujet et du texte du mail a envoyer.
     *
     * @return contenu du mail a envoyer
     */
    @Override
    public String shareContent() {
        // The inherited shared content is built first.
        String contentCommun = super.shareContent();
        // Ajoute le message spécifique à cette page
        String contentCarnet = getResources().getString(R.string.car_share_mess);
        // The page message comes first, then the common content; for example, message "A" and
        // common "B" give "AB".
        return contentCarnet + contentCommun;
    }


    /**
     * Listener du click du bouton "profil".
     */
    public void addListenerOnButtonProfil() {
        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        Button profilButton = (Button) findViewById(R.id.menu_profil);
        profilButton.setTypeface(tfArial);
        profilButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                Intent intent = new Intent(CarnetVehiculeActivity.this, ProfilActivity.class);
                startActivity(intent);
                // finish() keeps the carnet screen out of the back stack; every menu button here
                // follows this pattern.
                finish();
            }

        });
    }

    /**
     * Listener du click du bouton "avantage".
     */
    public void addListenerOnButtonAvantage() {
        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        Button avantageButton = (Button) findViewById(R.id.menu_avantages);
        avantageButton.setTypeface(tfArial);
        avantageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                Intent intent = new Intent(CarnetVehiculeActivity.this, AvantageActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Listener du click du bouton "scan".
     */
    public void addListenerOnButtonCamera() {
        // An ImageButton, so no font is applied to it.
        ImageButton cameraButton = (ImageButton) findViewById(R.id.menu_scan);
        cameraButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                Intent intent = new Intent(CarnetVehiculeActivity.this, CameraActivity.class);
                startActivity(intent);
                finish();

            }

        });
    }

    /**
     * Listener du click du bouton "historique".
     */
    public void addListenerOnButtonHistorical() {
        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        Button historicalButton = (Button) findViewById(R.id.menu_historique);
        historicalButton.setTypeface(tfArial);
        historicalButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                Intent intent = new Intent(CarnetVehiculeActivity.this, HistoricalActivity.class);
                startActivity(intent);
                finish();
            }

        });
    }

    /**
     * Methode au clic sur le bouton modifier dans le carnet du véhicule.
     *
     * @param view : la vue cliquée.
     */
    public void modifierCarnet(final View view) {

        // This is the same redirect as onCreate's no-vehicle case, which sends the user to the
        // camera flagged with isMonCarnet to scan the vehicle again.
        Intent intent = new Intent(CarnetVehiculeActivity.this, CameraActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isMonCarnet", true);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

}
