/*
 * Lists the vehicles in the user's scan history in a swipeable RecyclerView and provides the
 * bottom menu. onCreate sets the layout and full-screen mode and records the screen view. It then
 * builds the list from a copy of the history, lets Utils decide on the rating pop-up, and wires
 * the menu buttons. Each menu button opens another screen and finishes this one. The carnet button
 * opens the maintenance book or a scan flagged "isMonCarnet", depending on whether the user
 * already has a vehicle.
 */
package fr.gartania.coachauto.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daimajia.swipe.util.Attributes;
import com.google.android.gms.common.api.GoogleApiClient;

import fr.gartania.coachauto.CoachAutoApp;
import fr.gartania.coachauto.R;
import fr.gartania.coachauto.activity.utils.RecyclerHistoricalViewAdapter;
import fr.gartania.coachauto.pojo.model.InfosVehicule;
import fr.gartania.coachauto.utils.AtInternet.AtNiveauEnum;
import fr.gartania.coachauto.utils.AtInternet.AtPageEnum;
import fr.gartania.coachauto.utils.Utils;

import java.util.ArrayList;

public class HistoricalActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    /**
     * Declared as the generic adapter type and cast back to RecyclerHistoricalViewAdapter wherever
     * its own methods are needed.
     */
    private RecyclerView.Adapter mAdapter;
    /**
     * A separate ArrayList handed to the adapter, filled from the user's history.
     */
    private ArrayList<InfosVehicule> mDataSet;
    private CoachAutoApp coachAutoApp;

    private GoogleApiClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.historical);

        // Plein écran
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Must be set before initHistorique, which reads the history through it.
        coachAutoApp = (CoachAutoApp) getApplication();

        Utils.trackerScreen(getApplication(), HistoricalActivity.this, AtPageEnum.HISTORIQUE.getLibelle(), AtNiveauEnum.GENERAL.getValue());

        initHistorique();

        // Affiche le popup de notation si c'est le moment
        Utils.affichePopupNotation(coachAutoApp, HistoricalActivity.this);

        addListenerOnButtonCarnet();
        addListenerOnButtonAvantage();
        addListenerOnButtonCamera();
        addListenerOnButtonProfil();

    }


    private void initHistorique() {

        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        Button histoButton = (Button) findViewById(R.id.menu_historique);
        // Replaces the history button's top drawable with history_on to mark the entry for the
        // current screen.
        histoButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.history_on, 0, 0);
        histoButton.setTypeface(tfArial);

        // Configuration de la liste avec le slider
        recyclerView = (RecyclerView) findViewById(R.id.listHistorical);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The copy constructor makes a new list, so adding or removing rows in mDataSet leaves the
        // user's history list unchanged, while the InfosVehicule objects are still shared.
        mDataSet = new ArrayList<>(coachAutoApp.getUtilisateur().getHistorique());
        // The adapter gets this activity, the copied list and the application object; the next
        // line sets the swipe library's Single mode on it.
        mAdapter = new RecyclerHistoricalViewAdapter(this, mDataSet, coachAutoApp);

        ((RecyclerHistoricalViewAdapter) mAdapter).setMode(Attributes.Mode.Single);
        recyclerView.setAdapter(mAdapter);
        // Attaches the scroll listener defined below, which only logs state changes.
        recyclerView.setOnScrollListener(onScrollListener);
        // After every finished item animation the adapter's end-remove flag is set to true.
        recyclerView.setItemAnimator(new DefaultItemAnimator() {

            @Override
            public void onAnimationFinished(RecyclerView.ViewHolder viewHolder) {
                ((RecyclerHistoricalViewAdapter) mAdapter).setEndRemoveItem(true);
            }
        });

        TextView titreHisto = (TextView) findViewById(R.id.titreHistorique);
        titreHisto.setTypeface(tfArial);

    }

    /**
     * Loads Arial for the profile button and opens the profile screen, finishing this one so it
     * leaves the back stack.
     */
    public void addListenerOnButtonProfil() {

        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        Button profilButton = (Button) findViewById(R.id.menu_profil);
        profilButton.setTypeface(tfArial);

        profilButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HistoricalActivity.this, ProfilActivity.class);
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

                Intent intent = new Intent(HistoricalActivity.this, CameraActivity.class);
                startActivity(intent);
                finish();

            }

        });

    }

    /**
     * Logs at error level on each scroll state change; onScrolled only defers to the parent
     * implementation.
     */
    RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            super.onScrollStateChanged(recyclerView, newState);
            Log.e("ListView", "onScrollStateChanged");

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            super.onScrolled(recyclerView, dx, dy);
        }

    };

    /**
     * Chooses the target screen from the user's vehicle: the maintenance book when one exists,
     * otherwise the camera with "isMonCarnet" set to true.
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
                    Intent intent = new Intent(HistoricalActivity.this, CarnetVehiculeActivity.class);
                    startActivity(intent);
                    finish();

                } else {

                    // Pas encore de véhicule : scan pour mon carnet
                    Intent intent = new Intent(HistoricalActivity.this, CameraActivity.class);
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
     * Loads Arial for the advantages button and opens that screen, finishing this one like the
     * other menu buttons.
     */
    public void addListenerOnButtonAvantage() {

        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        Button avantageButton = (Button) findViewById(R.id.menu_avantages);
        avantageButton.setTypeface(tfArial);

        avantageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(HistoricalActivity.this, AvantageActivity.class);
                startActivity(intent);
                finish();

            }

        });

    }

}
