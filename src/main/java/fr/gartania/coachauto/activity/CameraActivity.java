/*
 * Shows a live camera preview, captures a photo of a vehicle's licence plate, and sends it with
 * the user's profile data to a pricing service. The reply is then turned into a saved vehicle
 * record. Control runs from onCreate through the camera-permission check to initMyCamera, which
 * opens the camera and wires the capture button. onPictureTaken rotates and crops the image and
 * calls getPriceWithPhoto. A recognised plate is confirmed or edited in askingLicencePlate, then
 * priced again by getPriceWithLicencePlate, then passed to priceIsSucess, and then saved after the
 * storage permission is granted. OkHttp callbacks run off the main thread, so every outcome is
 * posted to the main looper. onPause releases the camera and clears mCamera, which onResume and
 * the callbacks test before touching it.
 */
package fr.gartania.coachauto.activity;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import fr.gartania.coachauto.CoachAutoApp;
import fr.gartania.coachauto.R;
import fr.gartania.coachauto.pojo.model.InfosVehicule;
import fr.gartania.coachauto.pojo.model.Utilisateur;
import fr.gartania.coachauto.pojo.ws.TarificationReponse;
import fr.gartania.coachauto.pojo.ws.TarificationRequete;
import fr.gartania.coachauto.utils.AtInternet.AtNiveauEnum;
import fr.gartania.coachauto.utils.AtInternet.AtPageEnum;
import fr.gartania.coachauto.utils.HttpUtils;
import fr.gartania.coachauto.utils.Utils;
import fr.gartania.coachauto.view.CameraPreview;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CameraActivity extends FragmentActivity {
    /**
     * Application object; holds the current user, whose profile feeds each request and whose
     * history or own vehicle receives the result.
     */
    private CoachAutoApp coachAutoApp;
    /**
     * Null before the camera permission is granted, after onPause released the camera, or when
     * opening failed; every later use checks it first.
     */
    private Camera mCamera;
    private CameraPreview mCameraPreview;
    /**
     * Default display; its rotation drives both the preview orientation and the rotation applied
     * to the captured image.
     */
    private Display display;
    private FrameLayout preview;
    /**
     * JPEG bytes delivered by the last takePicture call.
     */
    private byte[] imageCapture;
    /**
     * Rotated full image kept from the capture until enregistreEtAfficheFicheVehicule saves it,
     * possibly after a storage-permission round trip.
     */
    private Bitmap imageComplete;
    /**
     * Read from the "isMonCarnet" extra in initActionBar; true sends the result to the user's own
     * vehicle instead of the history.
     */
    private boolean isMonVehicule;
    /**
     * Created at each capture and shared by the photo request, the plate dialogs and the plate
     * request, which hide or show it again.
     */
    private ProgressDialog progress;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.coachAutoApp = ((CoachAutoApp) this.getApplication());

        setContentView(R.layout.camera);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();

        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        TextView titre = (TextView) findViewById(R.id.camera_preview_title);
        titre.setTypeface(tfArial);

        Utils.trackerScreen(getApplication(), this, AtPageEnum.ACCUEIL.getLibelle(), AtNiveauEnum.GENERAL.getValue());

        // Must run before addListenerOnButtonCarnet, because it sets isMonVehicule, which decides
        // whether the carnet button gets a listener.
        initActionBar();
        Utils.affichePopupNotation(coachAutoApp, this);
        addListenerOnButtonProfil();
        addListenerOnButtonCarnet();
        addListenerOnButtonHistorical();
        addListenerOnButtonAvantage();

        // Request code 1 is answered in onRequestPermissionsResult, which calls initMyCamera on
        // grant; with the permission already held the camera is set up right away.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        } else {
            initMyCamera();
        }
    }

    /**
     * Installs the custom action-bar layout and reads the launch extras; the extras part runs even
     * when there is no action bar.
     */
    private void initActionBar() {
        // Personnalisation de l'action bar
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowCustomEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayUseLogoEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setCustomView(R.layout.activity_main);

            // On supprime le padding de la toolbar
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // From Lollipop on the custom view sits in a Toolbar whose default content insets
                // would pad it; both insets are set to zero.
                if (actionBar.getCustomView().getParent() instanceof Toolbar) {
                    Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
                    parent.setContentInsetsAbsolute(0, 0);
                }
            }
        }

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing key reads as false, so the activity defaults to the history flow.
            isMonVehicule = bundle.getBoolean("isMonCarnet");
            if (isMonVehicule) {
                ((TextView) findViewById(R.id.camera_preview_title)).setText(R.string.cam_photo_votre_plaque);
                // In carnet mode the carnet menu button is drawn in its "on" state; it gets no
                // click listener later.
                Button carnetButton = (Button) findViewById(R.id.menu_carnet);
                carnetButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.carnet_on, 0, 0);
                Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
                carnetButton.setTypeface(tfArial);
            }
        }
    }

    /**
     * Opens the camera, attaches a CameraPreview to the layout, configures preview and picture
     * sizes, flash, focus and orientation, and then attaches the capture handler. Called from
     * onCreate, onResume and the camera-permission callback. It adds a new preview view each time
     * it succeeds, which relies on onPause having removed the old one.
     */
    private void initMyCamera() {
        // Create our Preview view and set it as the content of our activity.
        mCamera = getCameraInstance();
        // In use or absent: nothing to set up; onResume tries again.
        if (mCamera == null) return;
        mCameraPreview = new CameraPreview(this, mCamera);
        mCameraPreview.setFocusable(true);

        preview = (FrameLayout) findViewById(R.id.camera_preview);
        preview.addView(mCameraPreview);

        //On personnalise le parametrage de la camera
        Parameters param = mCamera.getParameters();
        // The first supported preview size is taken as is; the list order is the device's, so no
        // size ranking happens here.
        List<Size> previewSizes = param.getSupportedPreviewSizes();
        Size previewSize = previewSizes.get(0);
        param.setPreviewSize(previewSize.width, previewSize.height);

        // Picks the first picture size whose height fits within both preview dimensions, else
        // keeps the first entry. Example: preview 1920x1080 and sizes [4000x3000, 1920x1080]: 3000
        // > 1080 is skipped, 1080 <= 1080 and <= 1920 is chosen.
        Size size = param.getSupportedPictureSizes().get(0);
        for (Size currentSize : param.getSupportedPictureSizes()) {
            if (currentSize.height <= previewSize.height && currentSize.height <= previewSize.width) {
                size = currentSize;
                break;
            }
        }

        param.setPictureSize(size.width, size.height);

        param.setFlashMode(Parameters.FLASH_MODE_AUTO);

        //Si possible on passe en focus auto
        if (param.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE))
            param.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        else
            param.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);


        //On adapte l'orientation de l'aperçu à la rotation de l'écran
        if (display.getRotation() == Surface.ROTATION_0) {
            // Natural rotation gets a 90 degree turn and ROTATION_270 gets 180; other rotations
            // keep the default. This only turns the on-screen preview; the captured bytes are
            // rotated separately by Utils.transformImageComplete.
            mCamera.setDisplayOrientation(90);
        } else if (display.getRotation() == Surface.ROTATION_270) {
            mCamera.setDisplayOrientation(180);
        }

        // None of the parameter changes above take effect until this single setParameters call.
        mCamera.setParameters(param);

        // The listener is attached only once a camera has opened, so the button does nothing while
        // the permission is missing.
        final ImageButton captureButton = (ImageButton) findViewById(R.id.menu_scan);
        captureButton.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View v) {
                                                 // get an image from the camera
                                                 if (mCamera != null)
                                                     mCamera.takePicture(null, null, new Camera.PictureCallback() {
                                                         @Override
                                                         public void onPictureTaken(byte[] data, final Camera camera) {
                                                             Log.e("CALL", "onPictureTaken");
                                                             // The activity may have paused between the shutter
                                                             // and this callback, releasing the camera; the
                                                             // result is then dropped.
                                                             if (mCamera != null) {
                                                                 // Without a connection no request is sent. The
                                                                 // preview is restarted because the camera stops its
                                                                 // preview after takePicture, and the same holds on
                                                                 // every error path below.
                                                                 if (Utils.isOnline(CameraActivity.this)) {

                                                                     imageCapture = data;

                                                                     // show a progress dialog
                                                                     progress = new ProgressDialog(CameraActivity.this);
                                                                     progress.setTitle(getResources().getString(R.string.cam_popup_recherche));
                                                                     progress.setCanceledOnTouchOutside(false);
                                                                     progress.setOnShowListener(new DialogInterface.OnShowListener() {
                                                                         @Override
                                                                         public void onShow(DialogInterface dialog) {
                                                                             Log.i("entered", "show listner");
                                                                             // The platform's "alertTitle" view is looked up by
                                                                             // identifier so the dialog title can use the app's
                                                                             // Arial font.
                                                                             int idAlertTitle = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                                                                             TextView textDialog = (TextView) ((AlertDialog) dialog).findViewById(idAlertTitle);
                                                                             Typeface tfArial = Typeface
                                                                                     .createFromAsset(getAssets(), "fonts/Arial.ttf");
                                                                             textDialog.setTypeface(tfArial);
                                                                         }
                                                                     });
                                                                     progress.show();

                                                                     // The full image is rotated according to the current
                                                                     // screen rotation and kept in imageComplete for the
                                                                     // final save.
                                                                     imageComplete = Utils.transformImageComplete(
                                                                             display.getRotation(), imageCapture);

                                                                     // Camera rotated by 90° on portrait mode
                                                                     int camSizeWidth = camera.getParameters().getPreviewSize().width;
                                                                     int camSizeHeight = camera.getParameters().getPreviewSize().height;
                                                                     int camPreviewWidth = mCameraPreview.getWidth();
                                                                     int camPreviewHeigth = mCameraPreview.getHeight();

                                                                     Bitmap imageDecoupe = Utils.transformImage(
                                                                             camSizeWidth, camSizeHeight, camPreviewWidth,
                                                                             camPreviewHeigth, imageComplete, coachAutoApp);

                                                                     getPriceWithPhoto(coachAutoApp.getUtilisateur(),
                                                                             imageDecoupe);

                                                                 }
                                                                 else
                                                                 {
                                                                     Utils.afficheToast(CameraActivity.this,
                                                                             getResources().getString(R.string.cam_aucune_connexion), Toast.LENGTH_LONG);
                                                                     mCamera.startPreview();
                                                                 }
                                                             }
                                                         }
                                                     });
                                             }
                                         }
        );
    }


    /**
     * Prices a vehicle from a typed or confirmed plate plus the profile's crm, postal code and
     * licence year, posting JSON to "/plaque/tarif". A network failure, a non-200 code, an
     * unreadable or null body each end in erreurPlaqueTarif. A reply carrying an error object
     * shows a vehicle-absent toast. A clean reply goes to priceIsSucess. All UI work is posted to
     * the main looper because OkHttp calls back on its own thread.
     */
    private void getPriceWithLicencePlate(String crm, String codePostal,
                                          String anneePermis, final String licencePlate) {

        final TarificationRequete req = new TarificationRequete();
        req.setAnneePermis(anneePermis);
        req.setCodePostal(codePostal);
        req.setCrm(crm);
        req.setImmatriculation(licencePlate);
        final Gson gson = new Gson();
        String reqString = gson.toJson(req);

        HttpUtils.post("/plaque/tarif", reqString, new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {

                new Handler(getMainLooper()).post(new Runnable() {

                    @Override
                    public void run() {

                        erreurPlaqueTarif();
                    }

                });

            }

            @Override
            public void onResponse(Call call, final Response response)
                    {

                // Only a 200 reply is parsed; any other code goes to the else branch below.
                int code = response.code();
                if (code == 200) {
                    TarificationReponse tarifRep = null;
                    try {
                        // Reading the body consumes it; Gson returns null for an empty body, which
                        // falls into the null branch below.
                        tarifRep = gson.fromJson(response.body().string(),
                                TarificationReponse.class);

                    if (tarifRep != null) {
                        // Final copy so the main-thread Runnable can capture it.
                        final TarificationReponse tarifRep2 = tarifRep;
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // An error object means the plate was read but no vehicle was
                                // found; the message is built from the plate the service echoes
                                // back.
                                if (tarifRep2.getError() != null) {


                                    Utils.trackerScreen(getApplication(), CameraActivity.this,
                                            AtPageEnum.SCAN_VEHICULE_INTROUVABLE.getLibelle(),
                                            AtNiveauEnum.GENERAL.getValue());

                                    Utils.afficheToast(
                                            CameraActivity.this,
                                            getResources().getString(
                                                    R.string.cam_erreur_veh_absent_deb)
                                                    + tarifRep2.getPlaqueImmat()
                                                    + getResources()
                                                    .getString(
                                                            R.string.cam_erreur_veh_absent_fin),
                                            Toast.LENGTH_LONG);
                                    // The progress is hidden before restarting the preview, so the
                                    // user can scan again.
                                    progress.hide();
                                    if (mCamera != null) mCamera.startPreview();

                                } else {

                                    // Only the simulation and the plate are copied from the reply
                                    // into the record that gets saved.
                                    InfosVehicule infos = new InfosVehicule();
                                    infos.setSimulationVam(tarifRep2
                                            .getSimulationVam());
                                    infos.setPlaqueImmat(tarifRep2
                                            .getPlaqueImmat());

                                    priceIsSucess(infos);

                                }
                            }
                        });
                    } else {

                        new Handler(getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {

                                erreurPlaqueTarif();
                            }

                        });
                    }
                    } catch (IOException | JsonSyntaxException e) {
                        // Covers both a failed body read and malformed JSON; either way the user
                        // sees the service-unavailable message.
                        e.printStackTrace();
                        new Handler(getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {

                                erreurPlaqueTarif();
                            }

                        });
                    }
                } else {
                    // The unread response is closed explicitly because its body is never consumed
                    // on this path.
                    response.close();
                    new Handler(getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {

                            erreurPlaqueTarif();
                        }

                    });
                }
            }
        });

    }

    /**
     * Shared error ending for the plate request: hides the progress, restarts the preview if the
     * camera is still open, and shows the service-unavailable toast. The toast and hide happen
     * even after the camera was released.
     */
    private void erreurPlaqueTarif() {
        progress.hide();
        if (mCamera != null) mCamera.startPreview();
        Utils.afficheToast(this,
                getResources().getString(R.string.cam_service_indispo),
                Toast.LENGTH_LONG);
    }


    /**
     * Shown when the photo service reports no plate on the picture; offers a text field for typing
     * the plate. Valid input reshows the progress and goes through getPriceWithLicencePlate, while
     * cancelling restarts the preview.
     */
    private void askingLicencePlateUnknown() {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        final EditText inputLicencePlate = new EditText(this);
        inputLicencePlate.setTypeface(tf);

        String message = getResources().getString(R.string.cam_popup_plaque_sasie_mess);
        String posButton = getResources().getString(R.string.cam_popup_plaque_saisie_pos);
        String negButton = getResources().getString(R.string.cam_popup_plaque_saisie_neg);
        String titre = getResources().getString(R.string.cam_popup_plaque_saisie_non_reconnu);
        View customView = inputLicencePlate;
        // Passed to Utils.showPopup together with negListener, which needs its button.
        boolean hideNeg = false;

        DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Trimmed so stray spaces around a typed plate don't fail the pattern.
                String valueLicencePlate = inputLicencePlate.getText().toString().trim();

                Pattern pattern;
                Matcher matcher;
                //Format authorise : AB-123-AB
                String regex = "[A-Za-z]{2}-[0-9]{3}-[A-Za-z]{2}";
                pattern = Pattern.compile(regex);

                matcher = pattern.matcher(valueLicencePlate);
                if (matcher.matches()) {
                    dialog.dismiss();

                    // The progress was hidden when the photo reply arrived, so it is shown again
                    // for the second request.
                    progress.show();

                    getPriceWithLicencePlate(coachAutoApp.getUtilisateur().getProfil().getCrm(),
                            coachAutoApp.getUtilisateur().getProfil().getCodePostal(),
                            coachAutoApp.getUtilisateur().getProfil().getAnneePermis(),
                            valueLicencePlate);
                } else {
                    // On bad input only a toast is shown and no request is sent.
                    Utils.afficheToast(
                            CameraActivity.this,
                            getResources()
                                    .getString(R.string.format_incorrect),
                            Toast.LENGTH_LONG);
                }
            }
        };

        DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mCamera != null) {
                    mCamera.startPreview(); // on relance le flux de la camera
                }
                dialog.dismiss();
            }
        };

        Utils.showPopup(this, titre, message, posButton, negButton, posListener, negListener, hideNeg,customView);
        // The screen is tracked once per display of this popup.
        Utils.trackerScreen(getApplication(), CameraActivity.this,
                AtPageEnum.SCAN_PLAQUE_INTROUVABLE.getLibelle(),
                AtNiveauEnum.GENERAL.getValue());
    }

    /**
     * Two modes over one dialog. With modifyClick false it states the recognised plate with no
     * input field, confirming prices that plate and the negative button reopens the dialog in
     * modify mode. With modifyClick true an input prefilled with the plate is shown, confirming
     * prices the typed text and the negative button cancels and restarts the preview.
     */
    private void askingLicencePlate(final InfosVehicule infos, final boolean modifyClick) {


        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        final EditText inputLicencePlate = new EditText(this);
        inputLicencePlate.setTypeface(tf);

        String titre = null;
        String message;
        String posButton;
        String negButton;
        // Stays null in confirm mode, so the dialog shows only the message.
        View customView = null;
        boolean hideNeg = false;

        if (modifyClick) {
            inputLicencePlate.setText(infos.getPlaqueImmat());
            customView = inputLicencePlate;
            message = getResources().getString(R.string.cam_popup_plaque_sasie_mess);
        } else {
            message = getResources().getString(R.string.cam_popup_plaque_trouve_mess);
            // Example: the message resource followed by a space and the recognised plate.
            message = message + " " + infos.getPlaqueImmat();
        }
        posButton = getResources().getString(R.string.cam_popup_plaque_trouve_pos);
        negButton = getResources().getString(R.string.cam_popup_plaque_trouve_modif);

        if (modifyClick) {
            // In modify mode the negative button cancels instead of offering another modification.
            negButton = getResources().getString(R.string.cam_popup_plaque_trouve_annuler);
        }

        DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String valueLicencePlate = inputLicencePlate.getText().toString().trim();
                // In confirm mode the input field was never shown, so its empty text is replaced
                // by the recognised plate.
                if (!modifyClick)
                    valueLicencePlate = infos.getPlaqueImmat();

                Pattern pattern;
                Matcher matcher;
                //Format authorise : AB-123-AB
                String regex = "[A-Za-z]{2}-[0-9]{3}-[A-Za-z]{2}";
                pattern = Pattern.compile(regex);

                matcher = pattern.matcher(valueLicencePlate);
                if (matcher.matches()) {
                    dialog.dismiss();

                    progress.show();

                    getPriceWithLicencePlate(coachAutoApp.getUtilisateur().getProfil().getCrm(),
                            coachAutoApp.getUtilisateur().getProfil().getCodePostal(),
                            coachAutoApp.getUtilisateur().getProfil().getAnneePermis(),
                            valueLicencePlate);
                } else {
                    Utils.afficheToast(
                            CameraActivity.this,
                            getResources()
                                    .getString(R.string.format_incorrect),
                            Toast.LENGTH_LONG);
                }
            }
        };

        DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The modify dialog is opened before this one is dismissed; the InfosVehicule is
                // passed on unchanged.
                if (!modifyClick) {
                    // on modifie la plaque
                    askingLicencePlate(infos, true);
                } else if (mCamera != null) {
                    // on relance le flux de la camera
                    mCamera.startPreview();
                }
                dialog.dismiss();
            }
        };

        Utils.showPopup(this, titre, message, posButton, negButton, posListener, negListener, hideNeg, customView);
    }

    /**
     * Sends the cropped bitmap to "/plaque/photo" as a base64 JPEG with the profile data. Any
     * parsed reply first hides the progress. Error codes are then told apart by comparing them
     * with string resources: no plate found leads to manual entry, an absent vehicle or any other
     * code to a toast and a restarted preview. A clean reply only proposes the recognised plate
     * through askingLicencePlate, so the record that gets saved comes from the later plate
     * request.
     */
    private void getPriceWithPhoto(Utilisateur utilisateur, Bitmap data) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100 is the highest JPEG quality setting.
        data.compress(CompressFormat.JPEG, 100, baos);
        byte[] dataFinal = baos.toByteArray();
        // NO_WRAP keeps the base64 text on one line, so it goes into the JSON string without
        // inserted line breaks.
        String base64 = Base64.encodeToString(dataFinal,
                Base64.NO_WRAP);

        final TarificationRequete req = new TarificationRequete();

        req.setAnneePermis(utilisateur.getProfil().getAnneePermis());
        req.setCodePostal(utilisateur.getProfil().getCodePostal());
        req.setCrm(utilisateur.getProfil().getCrm());
        req.setPhoto(base64);
        final Gson gson = new Gson();
        String reqString = gson.toJson(req);

        HttpUtils.post("/plaque/photo", reqString, new Callback() {

            @Override
            public void onFailure(Call call, final IOException e) {

                new Handler(getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        erreurPlaquePhoto();
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response)
                    {

                int code = response.code();
                if (code == 200) {
                    TarificationReponse tarifRep = null;
                    try {
                        tarifRep = gson.fromJson(response.body().string(),
                                TarificationReponse.class);

                    if (tarifRep != null) {
                        final TarificationReponse tarifRep2 = tarifRep;
                        new Handler(getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {

                                // Hidden first because every branch below ends in either a dialog
                                // or a toast.
                                progress.hide();

                                if (tarifRep2.getError() != null) {

                                    // The codes to match are read from string resources, so
                                    // changing a resource value changes which replies take each
                                    // branch.
                                    if (getResources().getString(
                                            R.string.cam_erreur_pas_plaque)
                                            .equals(tarifRep2.getError()
                                                    .getCode())) {

                                        // Recherche non fructeuse
                                        askingLicencePlateUnknown();
                                    } else if (getResources().getString(
                                            R.string.cam_erreur_veh_abs)
                                            .equals(tarifRep2.getError()
                                                    .getCode())) {

                                        // The plate was read but no vehicle matched; the toast
                                        // names the plate from the reply.
                                        Utils.afficheToast(
                                                CameraActivity.this,
                                                getResources()
                                                        .getString(
                                                                R.string.cam_erreur_veh_absent_deb)
                                                        + tarifRep2
                                                        .getPlaqueImmat()
                                                        + getResources()
                                                        .getString(
                                                                R.string.cam_erreur_veh_absent_fin),
                                                Toast.LENGTH_LONG);
                                        if (mCamera != null) mCamera.startPreview();

                                    } else {
                                        Utils.afficheToast(
                                                CameraActivity.this,
                                                getResources()
                                                        .getString(
                                                                R.string.cam_erreur_veh_non_trouve),
                                                Toast.LENGTH_LONG);
                                        if (mCamera != null) mCamera.startPreview();
                                    }
                                } else {

                                    InfosVehicule infos = new InfosVehicule();
                                    infos.setSimulationVam(tarifRep2
                                            .getSimulationVam());
                                    infos.setPlaqueImmat(tarifRep2
                                            .getPlaqueImmat());
                                    // Confirmation mode: the user accepts the recognised plate or
                                    // switches to editing it.
                                    askingLicencePlate(infos, false);
                                }

                            }
                        });
                    }
                    else {

                        new Handler(getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {

                                erreurPlaquePhoto();
                            }
                        });

                    }
                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                        new Handler(getMainLooper()).post(new Runnable() {

                            @Override
                            public void run() {

                                erreurPlaquePhoto();
                            }
                        });
                    }
                } else {
                    response.close();
                    new Handler(getMainLooper()).post(new Runnable() {

                        @Override
                        public void run() {

                            erreurPlaquePhoto();
                        }
                    });
                }
            }
        });
    }

    /**
     * Error ending for the photo request. It acts only while the camera is still open: toast, hide
     * progress, restart preview.
     */
    private void erreurPlaquePhoto() {
        if (mCamera != null) {
            Utils.afficheToast(this,
                    getResources().getString(R.string.cam_service_indispo),
                    Toast.LENGTH_LONG);
            progress.hide();
            mCamera.startPreview();
        }
    }

    // variable qui permet de sauvegarder les infos du véhicule
    //elle est utilisée pour sauvegarder une photo après avoir demandé la permission d'écrire sur le stockage externe
    private InfosVehicule infosVehiculeSaving;

    /**
     * Keeps the record in infosVehiculeSaving so the storage-permission callback (code 3) can
     * finish the save later. With the permission already held it saves at once; otherwise nothing
     * more happens until onRequestPermissionsResult.
     */
    private void priceIsSucess(InfosVehicule infosVehicule) {

        infosVehiculeSaving = infosVehicule;
        if (hasPermissionWriteExternalStorage())  {
            enregistreEtAfficheFicheVehicule(infosVehiculeSaving);
        }
    }

    /**
     * Saves the captured image with the record, stores the record in the user's data, persists it
     * and opens the matching screen. The data is saved after the list or field change and before
     * leaving, so the next screen reads the updated state.
     */
    private void enregistreEtAfficheFicheVehicule(InfosVehicule infosVehicule)
    {
        // on enregistre l'image
        Utils.saveImage(imageComplete, coachAutoApp,
                infosVehicule, this);

        Intent intent;

        // on ajoute le véhicule dans la bonne liste : le carnet ou l'historique
        if (isMonVehicule) {
            // Carnet mode replaces the user's own vehicle, and the carnet screen is opened.
            intent = new Intent(this, CarnetVehiculeActivity.class);
            // on l'ajoute au carnet
            coachAutoApp.getUtilisateur().setMonVehicule(infosVehicule);
        } else {
            intent = new Intent(this, FicheVehiculeActivity.class);
            // on l'ajoute à l'historique
            coachAutoApp.getUtilisateur().getHistorique()
                    .add(infosVehicule);

            // on cree un bundle pour y passer l'index du véhicule et afficher
            // sa fiche.
            Bundle bundle = new Bundle();
            // The new entry's index is the last one. Example: a history of 2 entries grows to 3
            // after the add, so index 2 is passed.
            bundle.putInt("infosVehiculeIndex", coachAutoApp
                    .getUtilisateur().getHistorique().size() - 1);
            // Marks the entry as just scanned for FicheVehiculeActivity.
            bundle.putBoolean("newScan", true);
            intent.putExtras(bundle);
        }

        // on sauvegarde les données
        Utils.saveData(coachAutoApp);

        // Dismissed rather than hidden, as elsewhere, because the activity finishes right after
        // and the dialog won't be used again.
        progress.dismiss();
        startActivity(intent);
        // Finishing removes the camera screen, so back from the record screen doesn't return to
        // the scanner.
        finish();
    }

    /**
     * Returns true only when write access is already granted. Otherwise it starts a request with
     * code 3 and returns false, and the caller waits for onRequestPermissionsResult.
     */
    private boolean hasPermissionWriteExternalStorage(){
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            return false;
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens the camera that onPause released. With no permission nothing happens here, so
        // resuming triggers no new prompt.
        if (mCamera == null) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                //on reinitialise la camera uniquement si on a la permission
                initMyCamera();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping the preview and detaching the surface callback before release keeps the preview
        // view away from a released camera. Nulling the fields lets onResume rebuild everything
        // and makes pending callbacks skip their camera work.
        if (mCamera != null) {
            mCamera.stopPreview();
            mCameraPreview.getHolder().removeCallback(mCameraPreview);
            mCamera.release(); // release the camera for other applications
            // The old preview view is removed so the next initMyCamera adds one view instead of
            // stacking another.
            preview.removeAllViews();
            mCamera = null;
            mCameraPreview = null;
            preview = null;
        }
    }

    /**
     * Like the other menu buttons, it opens its screen and finishes this one, so the camera is
     * released through onPause.
     */
    public void addListenerOnButtonProfil() {
        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        Button profilButton = (Button) findViewById(R.id.menu_profil);
        profilButton.setTypeface(tfArial);

        profilButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CameraActivity.this,
                        ProfilActivity.class);
                startActivity(intent);
                finish();
            }

        });

    }

    public void addListenerOnButtonCarnet() {

        // In carnet mode the button stays highlighted from initActionBar but has no listener; this
        // depends on initActionBar having set isMonVehicule first.
        if (!isMonVehicule) {
            Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
            Button carnetButton = (Button) findViewById(R.id.menu_carnet);
            carnetButton.setTypeface(tfArial);

            carnetButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(CameraActivity.this,
                            CarnetVehiculeActivity.class);
                    startActivity(intent);
                    finish();

                }

            });
        }

    }

    public void addListenerOnButtonAvantage() {

        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        Button avantageButton = (Button) findViewById(R.id.menu_avantages);
        avantageButton.setTypeface(tfArial);

        avantageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(CameraActivity.this,
                        AvantageActivity.class);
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
            public void onClick(View arg0) {
                Intent intent = new Intent(CameraActivity.this,
                        HistoricalActivity.class);
                startActivity(intent);
                finish();

            }

        });

    }


    /**
     * Camera.open() opens the first back-facing camera and returns null when there is none; a
     * camera in use throws, which is logged and also yields null.
     */
    private Camera getCameraInstance() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            Log.e("Camera", "non recup");
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }



    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the camera request from onCreate; code 3 is the storage request from
        // hasPermissionWriteExternalStorage. Any other code is ignored.
        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initMyCamera();
                } else {
                    // A refused or cancelled request leaves mCamera null, so the capture button
                    // stays without a listener.
                    Utils.showPermissionPopup(getResources().getString(R.string.cam_autorisation_cam),
                            this);
                }
                break;
            case 3:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Finishes the flow paused in priceIsSucess, using the record kept there.
                    enregistreEtAfficheFicheVehicule(infosVehiculeSaving);
                } else {
                    // On refusal the record is neither saved nor shown, and the activity stays on
                    // the camera screen.
                    Utils.showPermissionPopup(getResources().getString(R.string.cam_autorisation_card),
                            this);
                }
                break;
        }

    }


}
