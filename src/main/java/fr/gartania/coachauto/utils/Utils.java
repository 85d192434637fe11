/*
 * Static helpers for a camera-scanning app. They crop and rotate camera bitmaps, store each scan
 * as a full JPEG plus a 300x300 thumbnail in a scan directory on external storage, and decode them
 * again with optional downsampling. saveImage and the load methods build file names the same way
 * through getMediaFile and getMediaFileMini, so a scan saved under an id is found again by that
 * id. The user object is kept as JSON in shared preferences by saveData and restored by loadData.
 * The rest sets up analytics (Adjust lifecycle callbacks and an AT Internet tracker held in a
 * static field) and builds Arial-styled popups and toasts, with showPopup behind the permission
 * and rating prompts.
 */
package fr.gartania.coachauto.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v7.view.ContextThemeWrapper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.atinternet.tracker.ATInternet;
import com.atinternet.tracker.CustomVar;
import com.atinternet.tracker.SetConfigCallback;
import com.atinternet.tracker.Tracker;
import com.google.gson.Gson;

import fr.gartania.coachauto.CoachAutoApp;
import fr.gartania.coachauto.R;
import fr.gartania.coachauto.pojo.model.InfosVehicule;
import fr.gartania.coachauto.pojo.model.Utilisateur;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;


public class Utils {

    /**
     * Cuts a band from the lower part of the frame, centred horizontally and half the image wide,
     * with its height set by the plate ratio. Example: for a 1000x800 image the band is 500 wide
     * and about 163 high, placed at x=250 and y=(800-163.46)*3/4≈477, so it covers rows 477 to
     * 640.
     */
    public static Bitmap transformImage(int camSizeWidth, int camSizeHeight, int camPreviewWidth, int camPreviewHeigth, Bitmap image, CoachAutoApp coachAutoApp) {

        // height / width ratio of the plate area
        double ratioPlaque = 0.3269230769230769;
        double widthPlatePreview = image.getWidth()/2.0;
        double heightPlatePreview = widthPlatePreview*ratioPlaque;



        // Three quarters of the free vertical space lies above the band, so the band sits below
        // centre; because the factor stays under 1, the crop stays inside the image.
        double positionHeight = (image.getHeight() - heightPlatePreview)*3/4;
        double positionWidth =  (image.getWidth() - widthPlatePreview)/2;


        return Bitmap.createBitmap(
                image,
                (int) positionWidth,
                (int) positionHeight,
                (int) widthPlatePreview,
                (int) heightPlatePreview
        );
    }

    /**
     * Decodes the JPEG bytes and returns a new bitmap turned by the matrix. A 90 or -90 degree
     * turn swaps the sides, so a 1920x1080 frame comes back as 1080x1920. Filtering is on so the
     * rotated pixels are smoothed.
     */
    public static Bitmap transformImageComplete(int rot, byte[] data){


        BitmapFactory.Options options = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

        Matrix matrix = new Matrix();

        // Maps the screen rotation to a rotation of the picture in degrees. Any other value leaves
        // the matrix as identity, so the bitmap keeps its decoded orientation.
        if (rot == Surface.ROTATION_0)
            matrix.postRotate(90);

        else if (rot == Surface.ROTATION_90)
            matrix.postRotate(0);

        else if (rot == Surface.ROTATION_180)
            matrix.postRotate(-90);

        else if (rot == Surface.ROTATION_270)
            matrix.postRotate(180);

        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }


    /**
     * Writes the full image and a square thumbnail under one id and records both paths on
     * infosVehicule. A failed write is only logged, so its path stays unset while the other file
     * may still be saved.
     */
    public static void saveImage(Bitmap image, CoachAutoApp coachAutoApp, InfosVehicule infosVehicule, Context context) {

        Log.e("IMAGE", "Save Image...");

        // The same id names both files, so loadImage and loadImageMini later find them with this
        // number.
        int id = coachAutoApp.getUtilisateur().getNextVehiculeID();
        byte[] data;
        File pictureFile;
        FileOutputStream fos;
        Bitmap b;

        // Takes the bottom square of the image, width by width. The y offset height-width must not
        // be negative, so the image has to be at least as tall as it is wide; for example,
        // 720x1280 gives the square starting at row 560.
        b = Bitmap.createBitmap(
                image,
                0,
                image.getHeight() - image.getWidth(),
                image.getWidth(),
                image.getWidth()
        );
        // The thumbnail is always 300x300, whatever the size of the source square.
        b = Bitmap.createScaledBitmap(b, 300, 300, true);

        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // The full image, not the square, is compressed at quality 100 for the main file.
        image.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        data = stream.toByteArray();

        pictureFile = getMediaFile(id);
        if (pictureFile != null){
            try {
                fos = new FileOutputStream(pictureFile);
                try {
                    fos.write(data);
                } finally {
                    fos.close();
                }
                // Reached only after a successful write; an exception jumps to the catch and
                // leaves the path unset.
                infosVehicule.setId(id);
                infosVehicule.setPathImage(pictureFile.getAbsolutePath());
            } catch (FileNotFoundException e) {
                Log.e("IMAGE", pictureFile.getAbsolutePath());
            } catch (IOException e) {
                Log.e("IMAGE", pictureFile.getAbsolutePath());
            }

            ByteArrayOutputStream stream2 = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 100, stream2);
            data = stream2.toByteArray();


            // The thumbnail is written only when the main file location could be obtained, because
            // this block is nested inside that check.
            pictureFile = getMediaFileMini(id);
            if (pictureFile != null){
                try {
                    fos = new FileOutputStream(pictureFile);
                    try {
                        fos.write(data);
                    } finally {
                        fos.close();
                    }

                    infosVehicule.setId(id);
                    infosVehicule.setPathImageMini(pictureFile.getAbsolutePath());
                } catch (FileNotFoundException e) {
                    Log.e("IMAGE", pictureFile.getAbsolutePath());
                } catch (IOException e) {
                    Log.e("IMAGE", pictureFile.getAbsolutePath());
                }

                // An empty .nomedia file in the scan directory tells the Android media scanner to
                // skip the folder, so scans stay out of gallery apps; it is created once and then
                // left in place.
                final String NOMEDIA = ".nomedia";
                String path1 = Environment.getExternalStorageDirectory().toString();
                File f = new File(path1 + "/Android/data/fr.gartania.coachauto/scan");
                if (f.exists()) {
                    File mediaFile = new File(Environment.getExternalStorageDirectory() + "/Android/data/fr.gartania.coachauto/scan/" + NOMEDIA);
                    if (!mediaFile.exists()) {
                        try {
                            mediaFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                Log.e("IMAGE", "Saved!");
            }
        }
    }

    /**
     * Doubles the sample factor while halving both sides still leaves each above its requested
     * size, which gives a power of two. Example: for 4000x3000 with 500x500 requested, the halves
     * are 2000x1500. At factor 2 they divide to 1000x750, still above 500, so it doubles again; at
     * 4 they give 500x375 and the loop stops. It returns 4, so the decode is 1000x750. An image
     * already within the request returns 1.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * A width or height that is not positive skips the bounds pass, so the file decodes at full
     * size. Otherwise the first decodeFile only fills outWidth and outHeight, and the second
     * decodes with the computed sample size. decodeFile yields null when the file cannot be
     * decoded.
     */
    private static Bitmap decodeSampledBitmapFromResource( File f, int reqWidth, int reqHeight) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        if ((reqWidth > 0) && (reqHeight > 0)) {
            // read the image size first so the sample size can be computed
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(f.getAbsolutePath(), options);
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
            // Must be reset, or the second decode would again return only the bounds and no
            // pixels.
            options.inJustDecodeBounds = false;
        }
        return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
    }

    /**
     * Loads the full scan for an id, downsampled by a power of two toward reqWidth by reqHeight.
     */
    public static Bitmap loadImage(int id, int reqWidth, int reqHeight){
        File photoFile = getMediaFile(id);
        return decodeSampledBitmapFromResource(photoFile, reqWidth, reqHeight);
    }

    /**
     * Passing -1 for both sizes bypasses sampling, so the image is decoded at full resolution;
     * loadImageMini does the same for the thumbnail.
     */
    public static Bitmap loadImage(int id){
        File photoFile = getMediaFile(id);
        return decodeSampledBitmapFromResource(photoFile, -1, -1);
    }

    public static Bitmap loadImageMini(int id){
        File photoFile = getMediaFileMini(id);
        return decodeSampledBitmapFromResource(photoFile, -1, -1);
    }


    /**
     * Creates the scan directory on demand and returns null only when it is missing and cannot be
     * made. The file itself is not created; for example, id 7 gives SCAN_7.jpg inside the
     * directory.
     */
    public static File getMediaFile(int idPhoto) {
        String path = Environment.getExternalStorageDirectory().toString();
        File mediaStorageDir = new File(path + "/Android/data/fr.gartania.coachauto/scan");

        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("MyCameraApp", "failed to create directory");
            return null;
        }

        String mImageName="SCAN_"+ idPhoto +".jpg";
        return new File(mediaStorageDir.getPath() + File.separator + mImageName);
    }

    /**
     * Uses the same directory as getMediaFile with a Mini suffix, so id 7 maps to SCAN_7Mini.jpg
     * next to SCAN_7.jpg.
     */
    public static File getMediaFileMini(int idPhoto) {
        String path = Environment.getExternalStorageDirectory().toString();
        File mediaStorageDir = new File(path + "/Android/data/fr.gartania.coachauto/scan");

        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            Log.d("MyCameraApp", "failed to create directory");
            return null;
        }

        String mImageName="SCAN_"+ idPhoto +"Mini.jpg";
        return new File(mediaStorageDir.getPath() + File.separator + mImageName);
    }

    /**
     * Removes both files whose paths saveImage stored. The results of delete are ignored, so a
     * file that is already gone is skipped without error.
     */
    public static void deletePhoto(InfosVehicule info){
        File photo = new File(info.getPathImage());
        File photoMini = new File(info.getPathImageMini());
        photo.delete();
        photoMini.delete();
    }


    /**
     * Serializes the whole user with Gson into the private Utilisateur preferences under
     * MAIN_DATA. apply writes to disk in the background, while later reads in the same process
     * already see the new value.
     */
    public static void saveData(CoachAutoApp coachAutoApp){
        Gson gson = new Gson();
        String json = gson.toJson(coachAutoApp.getUtilisateur());
        SharedPreferences mPrefs = coachAutoApp.getSharedPreferences("Utilisateur", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsEditor = mPrefs.edit();
        prefsEditor.putString("MAIN_DATA", json);
        prefsEditor.apply();
    }

    /**
     * Replaces the app's user only when something was stored; with no saved JSON, the current user
     * object is kept.
     */
    public static void loadData(CoachAutoApp coachAutoApp){
        SharedPreferences mPrefs = coachAutoApp.getSharedPreferences("Utilisateur", Context.MODE_PRIVATE);
        String json = mPrefs.getString("MAIN_DATA", null);
        if (json != null){
            Gson gson = new Gson();
            coachAutoApp.setUtilisateur(gson.fromJson(json, Utilisateur.class));
        }
    }




    /**
     * Returns true when an active network exists and is connected or connecting, so a link still
     * being set up counts as online; with no active network it returns false.
     */
    public static boolean isOnline(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null
               && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }


    /**
     * Holds the last tracker obtained by trackerScreen or trackerGesture; each of those calls
     * overwrites it.
     */
    private static Tracker tracker;

    /**
     * Delegates to trackerAt(Application).
     */
    public static Tracker trackerAt(Application application, Context context){
        return trackerAt(application);
    }


    /**
     * Starts Adjust in production mode and registers AdjustLifecycleCallbacks so that every
     * activity resume and pause is passed on to Adjust. Calling this twice would register a second
     * set of callbacks and double those calls.
     */
    public static void initAdjust(Application application){
        String appToken = "YOUR_ADJUST_APP_TOKEN";
        String environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
        AdjustConfig config = new AdjustConfig(application, appToken, environment);
        config.setLogLevel(LogLevel.DEBUG);
        Adjust.onCreate(config);
        application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }


    /**
     * The Application must be an ATInternet subclass, or the cast throws ClassCastException. Each
     * call marks the visitor and applies the configuration again to the default tracker, which is
     * returned for immediate use.
     */
    public static Tracker trackerAt(Application application){

        Tracker tracker = ((ATInternet)application).getDefaultTracker();

        tracker.IdentifiedVisitor()
                .set("prospect", 1);


        // ANDROID_ID becomes the tracker's visitor identifier; it is final so the anonymous map
        // below can read it.
        final String id = Settings.Secure.getString(application.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // Uses double-brace initialisation: an anonymous HashMap subclass fills itself in its
        // instance initializer.
        HashMap<String,Object> config = new HashMap<String,Object>()
        {{
            // AT Internet site id
            put("site", 0);
            put("log", "logc407");
            put("logSSL", "logs1407");
            put("identifier", id);
            put("storage", "required");
        }};

        // The callback only logs that the configuration was applied; the tracker is returned
        // without waiting for it.
        tracker.setConfig(config, false, new SetConfigCallback()
        {
            @Override
            public void setConfigEnd()
            {
                Log.d(null, "Configuration is now set");
            }
        });
        return tracker;
    }


    /**
     * Sends one screen hit: custom variable 1 is set to Android, then the page is queued with its
     * level 2 and dispatch sends it.
     */
    public static void trackerScreen(Application application, Context context, String page, int lvl2){
        tracker = trackerAt(application, context);
        tracker.CustomVars().add(1, "Android", CustomVar.CustomVarType.App);
        tracker.Screens().add(page)
                .setLevel2(lvl2);
        tracker.dispatch();
    }

    /**
     * Sends one gesture hit for the page and chapter under level 2; unlike trackerScreen, it adds
     * no custom variable.
     */
    public static void trackerGesture(Application application, String page, String chap, int lvl2){
        tracker = trackerAt(application);
        tracker.Gestures().add(page, chap)
                .setLevel2(lvl2);
        tracker.dispatch();
    }


    /**
     * Both buttons are added with null listeners and replaced after show, because getButton
     * returns them only once the dialog is shown. Overriding the click handler this way stops the
     * dialog from closing by itself, so each listener must dismiss it, as the listeners in this
     * class do. Back press and outside touches are disabled, so a button is the only way to leave.
     */
    public static void showPopup(Context context, String titre, CharSequence message, String posButton,
                                 String negButton, DialogInterface.OnClickListener positifListener,
                                 DialogInterface.OnClickListener negatifListener, boolean hiddenNeg, View customView) {
        final AlertDialog.Builder alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.default_popup_theme));
        final Typeface tf = Typeface.createFromAsset(context.getAssets(), "fonts/Arial.ttf");

        if (titre != null) {
            TextView myMsg = new TextView(context);
            // Padding of 15 by 10 density-independent pixels converted to pixels, for example 30
            // by 20 at density 2.0.
            final int cornerLeft = (int) (15*context.getResources().getDisplayMetrics().density);
            final int cornerTop = (int) (10*context.getResources().getDisplayMetrics().density);
            myMsg.setPadding(cornerLeft, cornerTop, 0, 0);
            myMsg.setTypeface(tf);
            myMsg.setText(titre);
            myMsg.setTextSize(22);
            alertDialog.setCustomTitle(myMsg);
        }
        alertDialog.setMessage(message);
        if (customView != null)
            alertDialog.setView(customView);
        alertDialog.setPositiveButton(posButton, null);
        alertDialog.setNegativeButton(negButton, null);
        alertDialog.setCancelable(false);
        final AlertDialog dialog = alertDialog.create();

        dialog.show();

        // These are the framework ids of the standard AlertDialog layout; any of them may be
        // absent, hence the null checks before setting the font.
        TextView messageText = (TextView) dialog.findViewById(android.R.id.message);
        Button button1 = (Button) dialog.findViewById(android.R.id.button1);
        Button button2 = (Button) dialog.findViewById(android.R.id.button2);
        Button button3 = (Button) dialog.findViewById(android.R.id.button3);
        if (messageText != null)
            messageText.setTypeface(tf);
        if (button1 != null)
            button1.setTypeface(tf);
        if (button2 != null)
            button2.setTypeface(tf);
        if (button3 != null)
            button3.setTypeface(tf);

        dialog.setCanceledOnTouchOutside(false);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                positifListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
            }
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               negatifListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
            }
        });
        // Hiding the button instead of leaving it out keeps its handler in place while showing
        // only the positive choice.
        if (hiddenNeg)
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setVisibility(View.GONE);

    }

    /**
     * Offers to open this app's system details screen, where the user can grant permissions; the
     * negative button only closes the popup.
     */
    public static void showPermissionPopup(String message, final Context context) {
        String titre = null;
        String posButton = context.getResources().getString(R.string.popup_autoriastion_pos);
        String negButton = context.getResources().getString(R.string.popup_autoriastion_neg);
        View customView = null;
        boolean hiddenNeg = false;
        DialogInterface.OnClickListener positifListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent i = new Intent();
                i.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                i.addCategory("android.intent.category.DEFAULT");
                i.setData(Uri.parse("package:" + context.getPackageName()));
                // NEW_TASK lets startActivity work from a context that is not an activity;
                // NO_HISTORY and EXCLUDE_FROM_RECENTS keep the settings screen out of the back
                // stack and the recents list.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(i);

                dialog.dismiss();
            }
        };

        DialogInterface.OnClickListener negatifListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        showPopup(context, titre, message, posButton, negButton, positifListener, negatifListener, hiddenNeg, customView);
    }

    /**
     * Shows the rating prompt in two cases. First, the user never answered and the successful scan
     * count is a non-zero even number such as 2, 4 or 6. Second, the user declined earlier, the
     * prompt has not shown in this session yet, and exactly one scan succeeded. After the user
     * accepts, isNotationApp is true and neither case matches again.
     */
    public static void affichePopupNotation(final CoachAutoApp coachAutoApp, final Context context) {

        if((coachAutoApp.getUtilisateur().isNotationApp() == null && coachAutoApp.getUtilisateur().getNbScanReussi() != 0 && (coachAutoApp.getUtilisateur().getNbScanReussi()%2 ==  0))
                || (coachAutoApp.getUtilisateur().isNotationApp() != null && !coachAutoApp.getUtilisateur().isNotationAppSessionAffiche() && !coachAutoApp.getUtilisateur().isNotationApp() && coachAutoApp.getUtilisateur().getNbScanReussi() == 1)
                ){

            // Set before the popup shows, so a later call in the same session fails the second
            // case.
            coachAutoApp.getUtilisateur().setNotationAppSessionAffiche(true);
            String titre = null;
            String message = context.getResources().getString(R.string.fv_notation_mess);
            String posButton = context.getResources().getString(R.string.fv_notation_pos);
            String negButton = context.getResources().getString(R.string.fv_notation_neg);
            View customView = null;
            boolean hiddenNeg = false;
            DialogInterface.OnClickListener positifListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Uri uriUrl = Uri.parse("https://play.google.com/store/apps/details?id=fr.gartania.coachauto");
                    Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                    context.startActivity(launchBrowser);

                    // Recording true and saving turns the prompt off, since both cases need the
                    // answer to be null or false.
                    coachAutoApp.getUtilisateur().setNotationApp(true);
                    Utils.saveData(coachAutoApp);
                }
            };

            DialogInterface.OnClickListener negatifListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    // Recording false leaves only the second case, which also needs the
                    // per-session flag to be clear.
                    coachAutoApp.getUtilisateur().setNotationApp(false);
                    Utils.saveData(coachAutoApp);
                }
            };
            showPopup(context, titre, message, posButton, negButton, positifListener, negatifListener, hiddenNeg, customView);
        }
    }

    /**
     * The context must be an Activity, or the cast throws ClassCastException. Inflates
     * toast_layout, puts the message in its text view in Arial, and shows that layout as a toast
     * for the given duration.
     */
    public static void afficheToast(Context context, CharSequence message, int duration) {
        Activity act = (Activity)context;
        LayoutInflater inflater = act.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) act.findViewById(R.id.custom_toast_container));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);

        Typeface typeface = Typeface.createFromAsset(act.getAssets(), "fonts/Arial.ttf");
        text.setTypeface(typeface);

        Toast toast = new Toast(act.getApplicationContext());
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }
    /**
     * Passes only resume and pause on to Adjust for session tracking; the other lifecycle events
     * are left empty.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
