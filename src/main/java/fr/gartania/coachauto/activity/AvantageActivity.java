/*
 * Shows a list of advantages read from a bundled raw JSON resource and, when one is tapped, asks
 * the user to confirm before opening its URL. onCreate sets the layout, records a screen view,
 * builds the list, may show the rating popup and then wires the bottom menu buttons. Each menu
 * button starts another screen and finishes this one. listAvantage is shared by the list adapter
 * and the confirmation listener, which looks up the tapped item by its position. The advantages
 * button is drawn in its "on" state to mark the current screen.
 */
package fr.gartania.coachauto.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import fr.gartania.coachauto.CoachAutoApp;
import fr.gartania.coachauto.R;
import fr.gartania.coachauto.activity.utils.ListViewAvantageAdapter;
import fr.gartania.coachauto.pojo.model.Avantage;
import fr.gartania.coachauto.utils.AtInternet.AtClickEnum;
import fr.gartania.coachauto.utils.AtInternet.AtNiveauEnum;
import fr.gartania.coachauto.utils.AtInternet.AtPageEnum;
import fr.gartania.coachauto.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AvantageActivity extends AppCompatActivity {

    /**
     * Cast from getApplication() in onCreate; used for tracking calls and to read the user's
     * vehicle when the carnet button is clicked.
     */
    private CoachAutoApp coachAutoApp;

    /**
     * Starts as an empty list and is replaced by the Gson result; the confirmation dialog indexes
     * it by list position.
     */
    private List<Avantage> listAvantage;

    /* (non-Javadoc)
     * @see android.support.v7.app.AppCompatActivity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.avantage);
        // The cast throws ClassCastException unless the running Application object is a
        // CoachAutoApp.
        coachAutoApp = (CoachAutoApp) getApplication();

        Utils.trackerScreen(this.getApplication(), this, AtPageEnum.AVANTAGES.getLibelle(), AtNiveauEnum.GENERAL.getValue());

        // Initialisation
        initListAvantage();

        // Popup Notation
        Utils.affichePopupNotation(coachAutoApp, this);

        // ajout des listener des boutons du menu
        addListenerOnButtonHistorical();
        addListenerOnButtonProfil();
        addListenerOnButtonCamera();
        addListenerOnButtonCarnet();
        // met l'indication de l'ecran en cours
        Button avantageButton = (Button) findViewById(R.id.menu_avantages);
        // Passing 0 for left, right and bottom removes those drawables and keeps only the top
        // icon, switched to its "on" variant.
        avantageButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.euro_on, 0, 0);
        // The same asset font is loaded again in each menu-button method rather than shared.
        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        avantageButton.setTypeface(tfArial);

    }

    /**
     * Initialise la ListView des avantages.
     */
    private void initListAvantage() {
        // This empty list is what remains if JSON parsing below throws, so the ListView then shows
        // no rows.
        listAvantage = new ArrayList<>();

        InputStream inputStream = getResources().openRawResource(R.raw.listavantage);

        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        // read() returns one byte as 0 to 255 and -1 at end of stream, so the loop copies the
        // whole resource one byte at a time.
        int ctr;
        try {
            ctr = inputStream.read();
            while (ctr != -1) {
                byteArrayOutputStream.write(ctr);
                ctr = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            // On an IOException, whatever bytes were copied so far are still parsed below.
            e.printStackTrace();
        }

        // toString decodes the bytes with the platform default charset, both here and for the Gson
        // call.
        Log.v("Text Data", byteArrayOutputStream.toString());


        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic ArrayList<Avantage> type that
            // erasure would otherwise drop, so Gson builds Avantage objects instead of generic
            // maps.
            listAvantage = gson.fromJson(byteArrayOutputStream.toString(), new TypeToken<ArrayList<Avantage>>() {
            }.getType());
        } catch (Exception e) {
            // Any parse failure is only printed, and listAvantage keeps its previous value.
            e.printStackTrace();
        }

        // enleve la barre de notification
        AvantageActivity.this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ListView listAvantageView = (ListView) findViewById(R.id.listAvantage);
        // The adapter receives the same list object that askingRedirectWebSite later indexes, so
        // list positions and list indices match.
        ListViewAvantageAdapter adapter = new ListViewAvantageAdapter(this,
                listAvantage);
        listAvantageView.setAdapter(adapter);
        listAvantageView.setOnItemClickListener(new OnItemClickListener() {
            // The row position is passed straight through as the index into listAvantage.
            @Override
            public void onItemClick(final AdapterView<?> adapter, final View component,
                                    final int position, final long id) {
                // affiche l'alerte pour rediriger l'utilisateur
                askingRedirectWebSite(position);

            }
        });
        //On change la police de caractere pour toute la vue
        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        TextView avantageTitre = (TextView) findViewById(R.id.av_titre);
        avantageTitre.setTypeface(tfArial);
    }

    /**
     * Affiche la popup pour poser la question de la redirection vers le site.
     *
     * @param position numero de l'avantage exerce
     */
    private void askingRedirectWebSite(final int position) {
        // Passed to Utils.showPopup as null, together with a null customView.
        String titre = null;
        String message = getResources().getString(R.string.av_popup_redirect);
        String posButton = getResources().getString(R.string.av_popup_pos);
        String negButton = getResources().getString(R.string.av_popup_neg);
        View customView = null;
        DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {
                // Positions 0 to 4 each send a distinct click-tracking event, so the order of
                // entries in the raw JSON must follow this mapping. Any other position skips
                // tracking but still opens the URL.
                switch (position) {
                    case 0:
                        Utils.trackerGesture(
                                coachAutoApp,
                                AtClickEnum.AVANTAGES_RECOMMANDER_MAIF.getLibelle(),
                                AtClickEnum.AVANTAGES_RECOMMANDER_MAIF.getChapitre(), AtNiveauEnum.GENERAL.getValue());
                        break;
                    case 1:
                        Utils.trackerGesture(
                                coachAutoApp,
                                AtClickEnum.AVANTAGES_EXPERTISE_AUTO.getLibelle(),
                                AtClickEnum.AVANTAGES_EXPERTISE_AUTO.getChapitre(), AtNiveauEnum.GENERAL.getValue());
                        break;
                    case 2:
                        Utils.trackerGesture(
                                coachAutoApp,
                                AtClickEnum.AVANTAGES_CARTE_GRISE.getLibelle(),
                                AtClickEnum.AVANTAGES_CARTE_GRISE.getChapitre(), AtNiveauEnum.GENERAL.getValue());
                        break;
                    case 3:
                        Utils.trackerGesture(
                                coachAutoApp,
                                AtClickEnum.AVANTAGES_PLAQUE_IMMAT.getLibelle(),
                                AtClickEnum.AVANTAGES_PLAQUE_IMMAT.getChapitre(), AtNiveauEnum.GENERAL.getValue());
                        break;
                    case 4:
                        Utils.trackerGesture(
                                coachAutoApp,
                                AtClickEnum.AVANTAGES_NETTOYAGE_PRO.getLibelle(),
                                AtClickEnum.AVANTAGES_NETTOYAGE_PRO.getChapitre(), AtNiveauEnum.GENERAL.getValue());
                        break;
                    default:
                        break;
                }

                // Reached only after the user confirms; the negative button never opens anything.
                Avantage av = listAvantage.get(position);

                // An advantage with no URL only closes the dialog.
                if (av.getUrl() != null) {
                    Uri uriUrl = Uri.parse(av.getUrl());
                    // ACTION_VIEW lets the system choose which app handles the URI, for example a
                    // browser for an http link.
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    startActivity(launchBrowser);
                }
                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        };

        boolean hideNeg = false;
        // Only the positive listener tracks the click and opens the link; the negative listener
        // just dismisses.
        Utils.showPopup(this, titre, message, posButton, negButton, posListener, negListener, hideNeg, customView);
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
                Intent intent = new Intent(AvantageActivity.this, ProfilActivity.class);
                startActivity(intent);
                // finish() removes this activity, so pressing Back on the next screen does not
                // return here; every menu button follows this pattern.
                finish();
            }
        });
    }

    /**
     * Listener du click du bouton "carnet".
     */
    public void addListenerOnButtonCarnet() {
        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        Button carnetButton = (Button) findViewById(R.id.menu_carnet);
        carnetButton.setTypeface(tfArial);
        carnetButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View arg0) {
                // With a known vehicle the user goes to the carnet screen. Otherwise they go to
                // the camera with isMonCarnet=true, the same extra that CarnetVehiculeActivity
                // sends when it redirects.
                if (coachAutoApp.getUtilisateur().getMonVehicule() != null) {
                    Intent intent = new Intent(AvantageActivity.this, CarnetVehiculeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Intent intent = new Intent(AvantageActivity.this, CameraActivity.class);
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
     * Listener du click du bouton "scan".
     */
    public void addListenerOnButtonCamera() {
        // An ImageButton, so unlike the other menu buttons no font is applied.
        ImageButton cameraButton = (ImageButton) findViewById(R.id.menu_scan);
        cameraButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View arg0) {
                Intent intent = new Intent(AvantageActivity.this, CameraActivity.class);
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
                Intent intent = new Intent(AvantageActivity.this, HistoricalActivity.class);
                startActivity(intent);
                finish();
            }

        });
    }
}
