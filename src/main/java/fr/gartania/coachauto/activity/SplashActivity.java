/*
 * Startup screen that loads the saved user data, registers for push notifications once the
 * tutorial is done, and after a two-second delay asks the server whether an update is needed
 * before moving on. The update check and the device registration both run as asynchronous HTTP
 * posts whose callbacks come back off the main thread, so every UI step is posted back to the main
 * looper. startApp is the single way out to the camera or tutorial screen, and isFinishing()
 * checks stop it from opening anything once the user has left. The push receiver is built in
 * initGcmNotification and attached or detached in onResume and onPause.
 */
package fr.gartania.coachauto.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import fr.gartania.coachauto.CoachAutoApp;
import fr.gartania.coachauto.R;
import fr.gartania.coachauto.gcm.GCMRegistrationIntentService;
import fr.gartania.coachauto.pojo.ws.PushToken;
import fr.gartania.coachauto.pojo.ws.VerificationUpdateReponse;
import fr.gartania.coachauto.pojo.ws.VerificationUpdateRequete;
import fr.gartania.coachauto.utils.HttpUtils;
import fr.gartania.coachauto.utils.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Activité de l'écran de chargement
 */
public class SplashActivity extends Activity {

	/**
	 * Utils.loadData fills the user on this object before any getUtilisateur() call here.
	 */
	private CoachAutoApp coachAutoApp;

	/** Durée (en millisecondes) de l'affichage du Splash Screen **/
	private final int SPLASH_DISPLAY_LENGTH = 2000;

	/** GCM **/
	private BroadcastReceiver mRegistrationBroadcastReceiver;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.splash);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		coachAutoApp = (CoachAutoApp) getApplication();

		// Chargement des données utilisateur
		Utils.loadData(coachAutoApp);
		// Enregistrement du token device si c'est ok
		if(coachAutoApp.getUtilisateur().isFiniTuto()) {
			// Push registration runs only after the tutorial; onResume and onPause check the same
			// flag before touching the receiver.
			initGcmNotification();
		}

		// Lancement du splash, fera le check de la l'update
		Handler handler = new Handler();
		// The Handler is created on the main thread, so checkUpdate runs there after
		// SPLASH_DISPLAY_LENGTH (2000 ms).
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Left with back before the delay: nothing to check or open.
				if (!isFinishing()) checkUpdate();
			}
		}, SPLASH_DISPLAY_LENGTH);

	}

	/**
	 * Methode pour vérifier si l'update de la version
	 * Si oui, met un popup
	 * Sinon, lance l'app
	 */
	private void checkUpdate(){

		// Appel du service pour voir si une mise à jour de l'application est requise
		final VerificationUpdateRequete verif = new VerificationUpdateRequete();
		// The request carries the platform and the installed versionName; if the package lookup
		// fails, it is still sent without a version.
		verif.setFamilyDevice(PushToken.FamilyDevice.ANDROID);
		try {
			verif.setCurrentVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException ex) {
			ex.printStackTrace();
		}
		final Gson gson = new Gson();
		String reqString = gson.toJson(verif);

		// Every outcome of this call ends in either startApp or the update popup.
		HttpUtils.post("/version/update", reqString, new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				// The network failure callback runs off the main thread, so starting the next
				// screen is posted to the main looper.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						startApp();
					}
				});
			}

			@Override
			public void onResponse(Call call, final Response response) {
				// Only a 200 body is parsed; any other code closes the response and starts the
				// app.
				if (response.code() == 200) { // HttpStatus.SC_OK
					try{
						// string() consumes the body; an empty body makes Gson return null, which
						// the else branch below handles.
						final VerificationUpdateReponse validationReponse = gson.fromJson(response.body().string(), VerificationUpdateReponse.class);
						
						if ( validationReponse != null ){
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									// Checked again because the user may have left while the
									// request was running.
									if (isFinishing()) return;
									// 0 : aucune mise à jour, 1 : facultative, 2 : obligatoire
									if ( validationReponse.getTypeUpdate() != 0 ){
										// Affichage de popup
										String message;
										// Type 1 gets the optional-update message; any other
										// non-zero type gets the mandatory one.
										if ( validationReponse.getTypeUpdate() == 1 ){
											message = getResources().getString(R.string.popup_version_alter_mess);
										}else{
											message = getResources().getString(R.string.popup_version_oblig_mess);
										}
										String posButton = getResources().getString(R.string.popup_version_pos);
										String negButton = getResources().getString(R.string.popup_version_neg);
										String titre = null;
										View customView = null;

										// Opens the store page and does not call startApp, so the
										// splash stays behind the store.
										DialogInterface.OnClickListener posListener = new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												Uri uriUrl = Uri.parse("https://play.google.com/store/apps/details?id=fr.gartania.coachauto");
												Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
												startActivity(launchBrowser);
											}
										};
										// Declining closes the popup and continues into the app.
										DialogInterface.OnClickListener negListener = new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												startApp();
											}
										};

										// True only for type 2, so for a mandatory update
										// showPopup is asked to hide the button that continues.
										boolean hideNeg = (validationReponse.getTypeUpdate() == 2);

										Utils.showPopup(SplashActivity.this, titre, message, posButton, negButton, posListener, negListener, hideNeg, customView);
									}else{
										startApp();
									}
								}
							});
						} else {
							new Handler(Looper.getMainLooper()).post(new Runnable() {
								public void run() {
									startApp();
								}
							});
						}
					}catch(IOException | JsonSyntaxException e) {
						// An unreadable body or malformed JSON falls back to starting the app.
						e.printStackTrace();

						new Handler(Looper.getMainLooper()).post(new Runnable() {
							public void run() {
								startApp();
							}
						});
					}

				} else {
					response.close();
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						public void run() {
							startApp();
						}
					});
				}
			}

		});
	}
	
	
	/**
	 * GCM
	 */
	public void initGcmNotification(){

		// Register on GCM
		mRegistrationBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {

				// On success the received token is posted to /registerDevice with device type
				// ANDROID; both callbacks only log, so a failed post changes nothing.
				if (intent.getAction().equals("RegistrationSuccess")) {

					final String token = intent.getStringExtra("token");

					PushToken pushToken = new PushToken();
					pushToken.setToken(token);
					pushToken.setTypeDevice(PushToken.FamilyDevice.ANDROID.toString());
					Gson gson = new Gson();
					String req = gson.toJson(pushToken);
					HttpUtils.post("/registerDevice", req, new Callback() {
						@Override
						public void onFailure(Call call, IOException e) {
							Log.w("Enregistrement Device", "Enregistrer device: OK");
						}

						@Override
						public void onResponse(Call call, final Response response) throws IOException {
							// Closing releases the connection, since the body is never read.
							response.close();
							Log.w("Enregistrement Device", "Enregistrer device: OK");
						}
					});

				}else if (intent.getAction().equals("RegistrationError")) {
					Log.w("GCMRegIntentService", "GCM registration error!");

				}else {
					Log.w("GCMRegIntentService", "Error occurred");
				}
			}
		};

		// Check status of Google play service in device
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
		// The registration service starts only when Play Services reports SUCCESS; a recoverable
		// error also raises the system notification, otherwise only a toast is shown.
		if (ConnectionResult.SUCCESS != resultCode) {
			// Check type of error
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				Utils.afficheToast(this, "Google Play Service is not install/enabled in this device!", Toast.LENGTH_LONG);
				GooglePlayServicesUtil.showErrorNotification(resultCode, getApplicationContext());
			} else {
				Utils.afficheToast(this, "This device does not support for Google Play Service!", Toast.LENGTH_LONG);
			}
		} else {
			// Start service
			Intent itent = new Intent(this, GCMRegistrationIntentService.class);
			startService(itent);
		}
	}

	private void startApp() {
		// The splash was left (back) while the check ran: open nothing.
		if (isFinishing()) return;
		Intent mainIntent;
		// The successful-scan counter is reset on every launch.
		coachAutoApp.getUtilisateur().setNbScanReussi(0);	

		// A finished tutorial goes straight to the camera; otherwise the tutorial starts.
		if(coachAutoApp.getUtilisateur().isFiniTuto()) {
			mainIntent  = new Intent(SplashActivity.this, CameraActivity.class);	
		}else {
			mainIntent  = new Intent(SplashActivity.this, TutoActivity.class);	
		}
		SplashActivity.this.startActivity(mainIntent);
		SplashActivity.this.finish();

	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.w("MainActivity", "onResume");
		if(coachAutoApp.getUtilisateur().isFiniTuto() && mRegistrationBroadcastReceiver != null) {
			// Unregistering first keeps repeated onResume calls from registering the same receiver
			// twice; it is then registered once per action.
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
			LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
					new IntentFilter("RegistrationSuccess"));
			LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
					new IntentFilter("RegistrationError"));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.w("MainActivity", "onPause");
		// Detached on pause so broadcasts are only handled while the screen is in front.
		if(coachAutoApp.getUtilisateur().isFiniTuto() && coachAutoApp.getmRegistrationBroadcastReceiver() != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
		}
	}
}
