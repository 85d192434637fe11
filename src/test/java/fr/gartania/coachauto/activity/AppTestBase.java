/*
 * Base for the Robolectric activity tests. Before each test it starts a Backend, points the app's
 * HTTP base address at it through the "coachauto.backend" system property, and clears the
 * tutorial's static fields. After each test it stops that server and any replacement. The helpers
 * build saved users and vehicles through the app's own Utils, so each test starts from data the
 * app would write itself. Others run the main looper until answers from OkHttp's threads land, and
 * read back started intents, toasts, dialogs and the saved preferences.
 */
package fr.gartania.coachauto.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import fr.gartania.coachauto.CoachAutoApp;
import fr.gartania.coachauto.host.Backend;
import fr.gartania.coachauto.host.ShadowCameraJpeg;
import fr.gartania.coachauto.pojo.model.InfosVehicule;
import fr.gartania.coachauto.pojo.model.Profil;
import fr.gartania.coachauto.pojo.model.SimulationVam;
import fr.gartania.coachauto.pojo.model.Utilisateur;
import fr.gartania.coachauto.utils.Utils;

/**
 * The app in its host: the backend stand-in on localhost, the camera that hands a real JPEG, native graphics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraJpeg.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    /**
     * Created fresh for each test; HttpUtils.post reads the property on every call, so the new url
     * takes effect without restarting anything.
     */
    protected Backend backend;
    protected CoachAutoApp app;
    /**
     * Set only when a test calls serveurRepond; it stays null otherwise, which stopBackend checks.
     */
    private HttpServer autreServeur;

    @Before
    public void startBackend() throws IOException {
        backend = new Backend();
        // Set before any activity starts, so even the first request goes to this test's server.
        System.setProperty("coachauto.backend", backend.url());
        // The cast holds only while the manifest declares CoachAutoApp as the application class.
        app = (CoachAutoApp) RuntimeEnvironment.getApplication();
        // The tutorial keeps its state in statics, which outlive one test in the host
        TutoActivity.isModifierProfil = false;
        TutoActivity.spinnerCrm = null;
        TutoActivity.spinnerCrmPosition = 0;
        TutoActivity.spinnerPermisPosition = 0;
    }

    @After
    public void stopBackend() {
        backend.stop();
        if (autreServeur != null) autreServeur.stop(0);
    }

    /** In place of the backend, a server that answers every call with 200 and this body. */
    protected void serveurRepond(String body) throws IOException {
        // Port 0 lets the system pick a free port, which is read back below to build the address.
        autreServeur = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        autreServeur.createContext("/", ex -> {
            // Reads the whole request body before answering, whatever the path.
            ex.getRequestBody().readAllBytes();
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count: a body holding "é" has
            // one character but two bytes, and a character-based length would cut the reply short.
            ex.sendResponseHeaders(200, bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        autreServeur.start();
        // Replaces the address set in startBackend, so calls made after this go here instead of to
        // backend.
        System.setProperty("coachauto.backend", "http://127.0.0.1:" + autreServeur.getAddress().getPort());
    }

    /** Runs the main looper until the condition holds: server answers arrive from OkHttp's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds with a 50 ms sleep each, about 10 seconds, before the assertion below
        // fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Checked again after idling, so there is no sleep once the idle has already met the
            // condition.
            if (!condition.getAsBoolean()) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A user who finished the tutorial; crm in hundredths as the tutorial stores it. */
    protected void utilisateurConnu(String crm) {
        Profil profil = new Profil();
        profil.setAge("35");
        profil.setCrm(crm);
        // A licence year is set only for "999", the case of a driver who doesn't know their CRM;
        // for "100" it stays null.
        profil.setAnneePermis("999".equals(crm) ? "2005" : null);
        profil.setCodePostal("75011");
        profil.setEmail("jean.dupont@exemple.fr");
        profil.setAccepteInfosMaif(true);
        app.getUtilisateur().setProfil(profil);
        app.getUtilisateur().setFiniTuto(true);
        // Written to preferences so that the in-memory user and the saved copy read by saved()
        // agree from the start.
        Utils.saveData(app);
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    protected void grantCameraAndStorage() {
        grant(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A vehicle with its photo files, as a scan leaves it. */
    protected InfosVehicule vehicule(String plaque, String marque, String tousRisques, String tiers, String carteGrise) {
        SimulationVam vam = new SimulationVam();
        vam.setMarque(marque);
        vam.setFamille("Berline");
        vam.setDenominationCommerciale(marque + " 1.5");
        vam.setAnneeMiseEnCircu("2018");
        vam.setPuissance("6");
        vam.setNbPortes("5");
        vam.setTypeTransmission("Boite manuelle");
        vam.setTypeEnergie("Diesel");
        vam.setMontantTousRisque(tousRisques);
        vam.setMontantTiers(tiers);
        vam.setMontantCarteGrise(carteGrise);
        InfosVehicule infos = new InfosVehicule();
        infos.setPlaqueImmat(plaque);
        infos.setSimulationVam(vam);
        // saveImage writes a photo and a thumbnail file for this vehicle; HistoricalTest counts on
        // these files being numbered in the order of the calls.
        Bitmap photo = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        Utils.saveImage(photo, app, infos, app);
        return infos;
    }

    /** The user as the next start of the app reads it from the saved data. */
    protected Utilisateur saved() {
        // Parses MAIN_DATA straight from the "Utilisateur" preferences and skips the in-memory
        // user, so assertions check what was really written; it returns null when nothing was
        // saved.
        return new Gson().fromJson(app.getSharedPreferences("Utilisateur", 0).getString("MAIN_DATA", null), Utilisateur.class);
    }

    /** Takes a picture and waits for the popup that asks for the plate the backend couldn't read. */
    protected static AlertDialog scan(CameraActivity camera) {
        camera.findViewById(fr.gartania.coachauto.R.id.menu_scan).performClick();
        // The latest dialog stays the progress dialog until the server answers; the loop ends once
        // the plate popup has replaced it.
        waitFor(() -> !(dialog() instanceof ProgressDialog));
        return dialog();
    }

    /** Types the plate in that popup and confirms it. */
    protected static void saisir(AlertDialog popup, String plaque) {
        ((EditText) ((ViewGroup) popup.findViewById(android.R.id.custom)).getChildAt(0)).setText(plaque);
        // The plate field is taken as the first child of the popup's custom panel, and the
        // positive button confirms it.
        popup.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    protected static <T extends Activity> T start(Class<T> activity, Intent intent) {
        // setup takes the activity through create, start, resume and visible before returning it.
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call removes the intent it returns, so a second call gives the next start or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String toast() {
        // Reads the text view with id R.id.text inside the latest toast's view, so it works only
        // for toasts built with that layout.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(fr.gartania.coachauto.R.id.text)).getText().toString();
    }

    protected static AlertDialog dialog() {
        // ProgressDialog extends AlertDialog, so a progress dialog is returned here too, which
        // scan relies on.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    protected static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
