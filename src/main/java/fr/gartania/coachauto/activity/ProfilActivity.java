/*
 * Shows the signed-in user's stored profile on a full-screen page and wires the bottom menu plus
 * the profile actions. onCreate loads the layout, keeps the application object that holds the
 * Utilisateur, records the screen view, fills every field through initProfil, may show the rating
 * popup, then attaches the menu listeners. Each navigation handler starts another activity and
 * then calls finish(), so going back never returns to this screen. modifierProfil and
 * goToMentionLegales take a View, the shape of a click handler.
 */
package fr.gartania.coachauto.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import fr.gartania.coachauto.CoachAutoApp;
import fr.gartania.coachauto.R;
import fr.gartania.coachauto.pojo.model.Utilisateur;
import fr.gartania.coachauto.utils.AtInternet.AtNiveauEnum;
import fr.gartania.coachauto.utils.AtInternet.AtPageEnum;
import fr.gartania.coachauto.utils.Utils;

import java.math.BigDecimal;

public class ProfilActivity extends AppCompatActivity {

  /**
   * Shared application object that holds the current Utilisateur; it is set in onCreate before
   * initProfil and any click handler read it.
   */
  private CoachAutoApp coachAutoApp;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.profil);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    // The cast fails unless the application class is CoachAutoApp.
    coachAutoApp = (CoachAutoApp) getApplication();

    Utils.trackerScreen(getApplication(), this, AtPageEnum.PROFIL.getLibelle(), AtNiveauEnum.GENERAL.getValue());

    // Must follow setContentView, because initProfil looks up every view by id and would get null
    // before the layout exists.
    initProfil();

    Utils.affichePopupNotation(coachAutoApp, this);

    addListenerOnButtonHistorical();
    addListenerOnButtonAvantage();
    addListenerOnButtonCamera();
    addListenerOnButtonCarnet();

  }

  /**
   * Copies the profile values into the views and applies the fonts; it assumes getUtilisateur()
   * and getProfil() are non-null.
   */
  private void initProfil() {

    Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");

    Utilisateur utilisateur = coachAutoApp.getUtilisateur();

    TextView codePostal = (TextView) findViewById(R.id.pr_cp);
    codePostal.setText(utilisateur.getProfil().getCodePostal());
    codePostal.setTypeface(tfArial);

    TextView codePostalLabel = (TextView) findViewById(R.id.pr_codepostal_label);
    codePostalLabel.setTypeface(tfArial);

    TextView crm = (TextView) findViewById(R.id.pr_crm);
    // Starts as the raw value, so in the null or empty case the CRM view shows that raw value
    // unchanged.
    String textCrm = utilisateur.getProfil().getCrm();
    // Three cases: null or empty hides the permit-year row; "999" shows "Ne sais pas" plus the
    // permit year; any other value is read as hundredths, so "85" becomes 0.85 and "100" becomes
    // 1, and a non-numeric value throws NumberFormatException.
    if (utilisateur.getProfil().getCrm() != null && utilisateur.getProfil().getCrm().length() > 0) {
        // "999" : CRM inconnu, l'année du permis est affichée à la place
        if ("999".equals(utilisateur.getProfil().getCrm())) {
            textCrm = "Ne sais pas";
            TextView anneePermis = (TextView) findViewById(R.id.pr_anneePermis);
            // The year is only filled here; in both other branches its whole layout is hidden, so
            // the view's unset text never shows.
            anneePermis.setText(utilisateur.getProfil().getAnneePermis());
        } else {
            BigDecimal crmBig = new BigDecimal(utilisateur.getProfil().getCrm());
            // Dividing by 100 always terminates, so divide() cannot throw for lack of a rounding
            // mode.
            textCrm = crmBig.divide(new BigDecimal("100")).toString();
            View anneePermisLayout = findViewById(R.id.pr_anneePermisLayout);
            anneePermisLayout.setVisibility(View.GONE);
        }
    } else {
        View anneePermisLayout = findViewById(R.id.pr_anneePermisLayout);
        anneePermisLayout.setVisibility(View.GONE);
    }
    crm.setText(textCrm);
    crm.setTypeface(tfArial);

    TextView crmLabel = (TextView) findViewById(R.id.pr_crm_label);
    crmLabel.setTypeface(tfArial);

    TextView anneePermis = (TextView) findViewById(R.id.pr_anneePermis);
    anneePermis.setTypeface(tfArial);

    TextView anneePermisLabel = (TextView) findViewById(R.id.pr_anneePermis_label);
    anneePermisLabel.setTypeface(tfArial);

    TextView age = (TextView) findViewById(R.id.pr_age);
    age.setText(utilisateur.getProfil().getAge());
    age.setTypeface(tfArial);

    TextView ageLabel = (TextView) findViewById(R.id.pr_age_label);
    ageLabel.setTypeface(tfArial);

    TextView email = (TextView) findViewById(R.id.pr_email);
    email.setText(utilisateur.getProfil().getEmail());
    email.setTypeface(tfArial);

    TextView emailLabel = (TextView) findViewById(R.id.pr_email_label);
    emailLabel.setTypeface(tfArial);

    CheckBox checkMaif = (CheckBox) findViewById(R.id.pr_checkinfosmaif);
    // The checkboxes use their own italic font rather than Arial.
    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Gillsans-light-italic.ttf");
    checkMaif.setTypeface(tf);
    // Both checkboxes only mirror the stored consent; nothing in this class reads their state
    // back.
    checkMaif.setChecked(utilisateur.getProfil().isAccepteInfosMaif());

    CheckBox checkPartenaire = (CheckBox) findViewById(R.id.pr_checkinfospartenaire);
    checkPartenaire.setTypeface(tf);
    checkPartenaire.setChecked(utilisateur.getProfil().isAccepteInfosPartenaire());

    Button profilButton = (Button) findViewById(R.id.menu_profil);
    // Swaps in the "on" icon so the profile tab appears selected.
    profilButton.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.user2_on, 0, 0);
    profilButton.setTypeface(tfArial);
    Button button = (Button) findViewById(R.id.pr_mentions);
    // ORs the underline flag into the existing flags so the other paint flags are kept.
    button.setPaintFlags(button.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    button.setTypeface(tfArial);

    TextView titreProfil = (TextView) findViewById(R.id.pr_titreProfil);
    titreProfil.setTypeface(tfArial);
    TextView infosProfil = (TextView) findViewById(R.id.pr_infoProfil);
    infosProfil.setTypeface(tfArial);
    Button modifButton = (Button) findViewById(R.id.pr_boutonModif);
    modifButton.setTypeface(tfArial);

  }

  public void addListenerOnButtonHistorical() {
    // Each listener setup loads its own Typeface from the asset instead of reusing the one from
    // initProfil.
    Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
    Button historicalButton = (Button) findViewById(R.id.menu_historique);
    historicalButton.setTypeface(tfArial);
    historicalButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        Intent intent = new Intent(ProfilActivity.this, HistoricalActivity.class);
        startActivity(intent);
        // Finishing keeps the menu screens from stacking on the back stack.
        finish();
      }
    });
  }

  public void addListenerOnButtonAvantage() {
    Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
    Button avantageButton = (Button) findViewById(R.id.menu_avantages);
    avantageButton.setTypeface(tfArial);
    avantageButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        Intent intent = new Intent(ProfilActivity.this, AvantageActivity.class);
        startActivity(intent);
        finish();
      }
    });
  }

  public void addListenerOnButtonCarnet() {
    Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
    Button carnetButton = (Button) findViewById(R.id.menu_carnet);
    carnetButton.setTypeface(tfArial);
    carnetButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // A registered vehicle opens its logbook; without one the camera opens with isMonCarnet
        // set to true.
        if (coachAutoApp.getUtilisateur().getMonVehicule() != null) {
          Intent intent = new Intent(ProfilActivity.this, CarnetVehiculeActivity.class);
          startActivity(intent);
          finish();
        } else {
          Intent intent = new Intent(ProfilActivity.this, CameraActivity.class);
          Bundle bundle = new Bundle();
          bundle.putBoolean("isMonCarnet", true);
          intent.putExtras(bundle);
          startActivity(intent);
          finish();
        }
      }
    });
  }

  public void addListenerOnButtonCamera() {
    // An image button, so unlike the other menu buttons it gets no font.
    ImageButton cameraButton = (ImageButton) findViewById(R.id.menu_scan);

    cameraButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View arg0) {
        Intent intent = new Intent(ProfilActivity.this, CameraActivity.class);
        startActivity(intent);
        finish();
      }
    });
  }

  /**
   * Reopens the tutorial screen with modifierProfil set to true, which is how the profile is
   * edited.
   */
  public void modifierProfil(View view) {
    // Envoi via intent.
    Intent intent = new Intent(this, TutoActivity.class);
    Bundle bundle = new Bundle();
    bundle.putBoolean("modifierProfil", true);
    intent.putExtras(bundle);
    startActivity(intent);
    finish();
  }

  /**
   * Records a legal-notice screen view, then shows the page in a WebView inside a full-screen
   * dialog.
   */
  public void goToMentionLegales(View view) {
    Utils.trackerScreen(coachAutoApp, this, AtPageEnum.MENTIONS_LEGALES.getLibelle(), AtNiveauEnum.GENERAL.getValue());
    WebView wv = new WebView(this);

    wv.loadUrl("https://satellites.assureur.example/coachautomobile/mentionsLegalesandroid.html");
    wv.setWebViewClient(new WebViewClient()
    {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url)
      {
        // Loading each link in the same view and returning true keeps navigation inside the dialog
        // instead of handing it to another app.
        view.loadUrl(url);
        return true;
      }
    });

    Dialog mentionsDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    // Window features must be requested before setContentView, or Android throws an
    // AndroidRuntimeException.
    mentionsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    mentionsDialog.setContentView(wv);

    mentionsDialog.show();
  }
}
