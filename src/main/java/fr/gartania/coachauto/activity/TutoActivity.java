/*
 * Drives a seven-page wizard in a pager. The pages collect an age, a CRM value, a permit year, a
 * postal code and an e-mail with two consent flags into a static Profil copy, which is then posted
 * as JSON to the profile service. The activity and its static nested fragment share state through
 * static fields: the pager, the spinners and their selected positions, the current page and the
 * profil being edited. Each forward tap first goes through TutoFragment.isValide, which copies the
 * current page's input into profil and rejects bad values. clickArrow then picks the next page,
 * skipping the permit page for any CRM value other than the one mapped to "999", and onBackPressed
 * mirrors that skip. In profile-edit mode, set by the modifierProfil extra, the wizard opens on
 * the age page and hands back to ProfilActivity after saving or when backing out of that page.
 */
package fr.gartania.coachauto.activity;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import fr.gartania.coachauto.CoachAutoApp;
import fr.gartania.coachauto.R;
import fr.gartania.coachauto.pojo.model.Profil;
import fr.gartania.coachauto.pojo.ws.EnregistrementProfilReponse;
import fr.gartania.coachauto.pojo.ws.EnregistrementProfilRequete;
import fr.gartania.coachauto.utils.AtInternet.AtClickEnum;
import fr.gartania.coachauto.utils.AtInternet.AtNiveauEnum;
import fr.gartania.coachauto.utils.AtInternet.AtPageEnum;
import fr.gartania.coachauto.utils.HttpUtils;
import fr.gartania.coachauto.utils.Utils;
import fr.gartania.coachauto.view.CustomEditText;
import fr.gartania.coachauto.view.CustomViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Acts both as the pager host and as the OnItemSelectedListener for the two spinners, so
 * onItemSelected below receives selections from both of them.
 */
public class TutoActivity extends FragmentActivity implements AdapterView.OnItemSelectedListener {
    AppSectionsPagerAdapter mAppSectionsPagerAdapter;
    /**
     * Static so that the static TutoFragment.isValide can reach the view hierarchy through it; it
     * is set in initPageViewer, so isValide must not run before onCreate has finished.
     */
    static CustomViewPager mViewPager;
    /**
     * When true, no screen hits are sent, a successful save returns to ProfilActivity and the
     * wizard starts on the age page. Being static, it keeps its last value when the activity is
     * started with no extras at all.
     */
    static boolean isModifierProfil;
    /**
     * Gate for the page-selected listener in edit mode: it is false during the initial jump to the
     * age page, so that jump runs no page setup, and onCreateOptionsMenu sets it to true.
     */
    static boolean isModifierProfilStart;

    static CoachAutoApp coachAutoApp;
    /**
     * Index of the selected page, kept up to date by the page-change listener and reset to 0 on
     * start; isValide switches on it to know which page to read.
     */
    static int currentPosition;

    /**
     * Working copy of the user's profile that the pages write into. onCreate replaces it with a
     * clone, so edits reach the stored user only when a save succeeds.
     */
    static Profil profil = new Profil();
    private ProgressDialog progress;
    static Spinner spinnerCrm;
    /**
     * Maps each CRM label shown in the spinner to the value at the same index in the value array;
     * validation and navigation look up the selected label here.
     */
    static HashMap<String, String> spinnerCrmMap;
    /**
     * Remembered CRM index, so the spinner shows the same entry again when the CRM page is rebuilt
     * on a later visit.
     */
    static int spinnerCrmPosition;
    static Spinner spinnerPermis;
    /**
     * Index in the permit spinner, where 0 is the placeholder and 1 is the current year.
     */
    static int spinnerPermisPosition;

    public static int OVERLAY_PERMISSION_REQ_CODE = 1234;

    /**
     * Page indices; they must match the positions the adapter passes to TutoFragment, and the
     * adapter's count of 7 covers exactly 0 to 6.
     */
    private static final int TUTO_INTRO = 0;
    private static final int TUTO_AGE = 1;
    private static final int TUTO_CRM = 2;
    private static final int TUTO_PERMIS = 3;
    private static final int TUTO_CODE_POSTAL = 4;
    private static final int TUTO_EMAIL = 5;
    private static final int TUTO_DESCRIPTION = 6;

    /**
     * E-mail the profile had when the screen opened, sent next to the new one on a validated save;
     * it is only captured when the intent carries extras.
     */
    private String ancienEmail;

    private GoogleApiClient client;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tuto);

        coachAutoApp = (CoachAutoApp) getApplication();

        //on clone l'objet profil car profil est static
        profil = coachAutoApp.getUtilisateur().getProfil().cloneProfil();

        // Set up the window layout
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The order matters: initTutoActivity sets isModifierProfil, and both the tracker call and
        // initPageViewer read it.
        initTutoActivity();
        initAtInternetTracket();
        initActionBar();
        initPageViewer();

        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

    }

    /**
     * getBoolean gives false when the bundle exists but has no modifierProfil key.
     */
    private void initTutoActivity() {

        currentPosition = 0;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isModifierProfil = bundle.getBoolean("modifierProfil");
            // Read here, before any page can overwrite profil's e-mail.
            ancienEmail = profil.getEmail();
        }
    }

    /**
     * The intro hit is sent here because the page listener does not fire for page 0 when the pager
     * first shows it.
     */
    private void initAtInternetTracket() {
        // Track screen hit
        if (!isModifierProfil) {
            Utils.trackerScreen(getApplication(), this, AtPageEnum.INTRODUCTION.getLibelle(),
                    AtNiveauEnum.PREM_UTILISATION.getValue());
        }
    }

    /**
     * Replaces the action bar content with the activity_main layout as a custom view, with the
     * title, home icon and logo hidden.
     */
    @SuppressLint("NewApi")
    private void initActionBar() {
        final ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setCustomView(R.layout.activity_main);
        // From Lollipop the custom view sits inside a Toolbar, whose default start inset would
        // leave a gap; zeroing the insets lets the custom view span the full width.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (actionBar.getCustomView().getParent() instanceof Toolbar) {
                Toolbar parent = (Toolbar) actionBar.getCustomView().getParent();
                parent.setContentInsetsAbsolute(0, 0);
            }
        }
        actionBar.setHomeButtonEnabled(true);
    }

    private void initPageViewer() {
        mAppSectionsPagerAdapter = new AppSectionsPagerAdapter(getSupportFragmentManager());
        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        mViewPager = (CustomViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mAppSectionsPagerAdapter);
        // Runs each time a page becomes selected, including pages returned to with back, so every
        // case refills its widgets from profil and applies fonts again. Widgets are found through
        // the activity, which works because the selected fragment's view is part of the activity's
        // hierarchy.
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf"); //Arial

                // In edit mode the programmatic jump to the age page arrives here before
                // onCreateOptionsMenu opens the gate. That first setup is therefore skipped and
                // done in onCreateOptionsMenu and TutoFragment.onCreateView instead.
                if (isModifierProfil && !isModifierProfilStart) {
                    return;
                } else {
                    switch (position) {
                        case TUTO_INTRO:
                            radioGroup.check(R.id.radioButton);

                            // Sends the intro hit again when the user pages back to the intro; the
                            // first showing is tracked in initAtInternetTracket.
                            if (!isModifierProfil) {
                                Utils.trackerScreen(getApplication(), TutoActivity.this, AtPageEnum.INTRODUCTION.getLibelle(),
                                        AtNiveauEnum.PREM_UTILISATION.getValue());
                            }
                            TextView introLibelle = (TextView) findViewById(R.id.tuto_intro_libelle);
                            introLibelle.setTypeface(tfArial);
                            break;

                        case TUTO_AGE:
                            radioGroup.check(R.id.radioButton2);

                            final EditText age = (EditText) findViewById(R.id.tuto_age);
                            // A null age leaves whatever text the field already shows.
                            if (profil.getAge() != null) {
                                age.setText(profil.getAge());
                            }
                            age.setTypeface(tfArial);

                            if (!isModifierProfil) {
                                Utils.trackerScreen(getApplication(), TutoActivity.this, AtPageEnum.AGE.getLibelle(),
                                        AtNiveauEnum.PREM_UTILISATION.getValue());
                            }
                            TextView ageLibelle = (TextView) findViewById(R.id.tuto_age_libelle);
                            ageLibelle.setTypeface(tfArial);
                            break;

                        case TUTO_CRM:
                            radioGroup.check(R.id.radioButton3);

                            //region cree un spinner custom ajd
                            spinnerCrmMap = new HashMap<>();
                            String[] crmArrayKey = getResources().getStringArray(R.array.tuto_crm_arrays_key);
                            String[] crmArrayValue = getResources().getStringArray(R.array.tuto_crm_arrays_value);
                            for (int i = 0; i < crmArrayKey.length; i++) {
                                // Restores the position of the entry whose value equals the stored
                                // CRM. With duplicate values the last match wins, and with no
                                // match the previous spinnerCrmPosition is kept.
                                if (profil.getCrm() != null) {
                                    if (crmArrayValue[i].equals(profil.getCrm())) {
                                        spinnerCrmPosition = i;
                                    }
                                }
                                spinnerCrmMap.put(crmArrayKey[i], crmArrayValue[i]);
                            }

                            // The adapter applies Arial both to the collapsed view and to each
                            // dropdown row.
                            final ArrayAdapter<String> dataAdapterCrm = new ArrayAdapter<String>(TutoActivity.this,
                                    android.R.layout.simple_spinner_item, crmArrayKey) {
                                @Override
                                public View getView(int position, View convertView, ViewGroup parent) {
                                    Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
                                    final View v = super.getView(position, convertView, parent);
                                    ((TextView) v).setTypeface(tfArial);
                                    return v;
                                }

                                @Override
                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
                                    final View v = super.getDropDownView(position, convertView, parent);
                                    ((TextView) v).setTypeface(tfArial);
                                    return v;
                                }
                            };
                            dataAdapterCrm.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerCrm = (Spinner) findViewById(R.id.tuto_spinnercrm);
                            spinnerCrm.setAdapter(dataAdapterCrm);
                            spinnerCrm.setOnItemSelectedListener(TutoActivity.this);
                            // The selection is set after the listener is attached, so
                            // onItemSelected colours the collapsed text for the restored entry.
                            spinnerCrm.setSelection(spinnerCrmPosition);
                            //endregion

                            if (!isModifierProfil) {
                                Utils.trackerScreen(getApplication(), TutoActivity.this, AtPageEnum.BONUS_MALUS.getLibelle(),
                                        AtNiveauEnum.PREM_UTILISATION.getValue());
                            }
                            TextView crmLibelle = (TextView) findViewById(R.id.tuto_crm_libelle);
                            crmLibelle.setTypeface(tfArial);
                            break;

                        case TUTO_PERMIS:
                            radioGroup.check(R.id.radioButton3);

                            spinnerPermis = (Spinner) findViewById(R.id.tuto_spinnerPermis);
                            // Position 0 holds the placeholder string, followed by 95 years
                            // counting down from the current one.
                            List<String> list = new ArrayList<>();
                            Calendar now = Calendar.getInstance();
                            int year = now.get(Calendar.YEAR);
                            list.add(getResources().getString(R.string.tuto_spinner_default_value));
                            // With i running from 0 to 94, list entry i+1 is the year i years
                            // before now. For example, the year three back is found at i=3 and
                            // selected at position 4, which is why the stored index is i+1.
                            for (int i = 0; i < 95; i++) {
                                String annne = String.valueOf(year - i);
                                list.add(annne);
                                if (profil.getAnneePermis() != null) {
                                    if (annne.equals(profil.getAnneePermis())) {
                                        spinnerPermisPosition = i+1;
                                    }
                                }
                            }
                            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(TutoActivity.this,
                                    android.R.layout.simple_spinner_item, list) {
                                @Override
                                public View getView(int position, View convertView, ViewGroup parent) {
                                    Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
                                    final View v = super.getView(position, convertView, parent);
                                    ((TextView) v).setTypeface(tfArial);
                                    return v;
                                }

                                @Override
                                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                                    Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
                                    final View v = super.getDropDownView(position, convertView, parent);
                                    ((TextView) v).setTypeface(tfArial);
                                    return v;
                                }
                            };
                            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                            spinnerPermis.setAdapter(dataAdapter);
                            spinnerPermis.setOnItemSelectedListener(TutoActivity.this);
                            spinnerPermis.setSelection(spinnerPermisPosition);

                            if (!isModifierProfil) {
                                Utils.trackerScreen(getApplication(), TutoActivity.this, AtPageEnum.ANNEE_PERMIS.getLibelle(),
                                        AtNiveauEnum.PREM_UTILISATION.getValue());
                            }
                            TextView anneeLibelle = (TextView) findViewById(R.id.tuto_anneePermis_libelle);
                            anneeLibelle.setTypeface(tfArial);
                            break;

                        case TUTO_CODE_POSTAL:
                            radioGroup.check(R.id.radioButton4);

                            final EditText codePostal = (EditText) findViewById(R.id.tuto_codePostal);
                            if (profil.getCodePostal() != null) {
                                codePostal.setText(profil.getCodePostal());
                            }
                            codePostal.setTypeface(tfArial);

                            if (!isModifierProfil) {
                                Utils.trackerScreen(getApplication(), TutoActivity.this, AtPageEnum.CODEPOSTAL.getLibelle(),
                                        AtNiveauEnum.PREM_UTILISATION.getValue());
                            }
                            TextView cpLibelle = (TextView) findViewById(R.id.tuto_codePostal_libelle);
                            cpLibelle.setTypeface(tfArial);
                            break;

                        case TUTO_EMAIL:
                            radioGroup.check(R.id.radioButton5);
                            radioGroup.setVisibility(View.VISIBLE);

                            final EditText email = (EditText) findViewById(R.id.tuto_email);
                            email.setTypeface(tfArial);
                            // The watcher enables both consent checkboxes only while the text
                            // matches the same pattern that isValide enforces.
                            email.addTextChangedListener(new TextWatcher() {

                                @Override
                                public void afterTextChanged(Editable s) {
                                }

                                @Override
                                public void beforeTextChanged(CharSequence s, int start, int count,
                                                              int after) {
                                }

                                @Override
                                public void onTextChanged(CharSequence s, int start, int before, int count) {
                                    CheckBox infosMaif = (CheckBox) findViewById(R.id.tuto_checkInfosMaif);
                                    CheckBox infosPartenaire = (CheckBox) findViewById(R.id.tuto_checkInfosPartenaire);
                                    if (s != null && s.toString().matches("^\\w+([.\\-_]\\w+)*@[a-zA-Z0-9]+([.-]?[a-zA-Z0-9]+)*[.][a-zA-Z]{2,4}$")) {
                                        infosMaif.setEnabled(true);
                                        infosPartenaire.setEnabled(true);
                                    } else {
                                        infosMaif.setEnabled(false);
                                        infosPartenaire.setEnabled(false);
                                    }
                                }
                            });

                            final Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Gillsans-light-italic.ttf"); // GillsansLT-LightItalic

                            CheckBox infosMaif = (CheckBox) findViewById(R.id.tuto_checkInfosMaif);
                            infosMaif.setTypeface(tf);
                            // Checkbox states are reloaded from profil on each visit, so toggles
                            // that isValide has not yet stored are replaced.
                            infosMaif.setChecked(profil.isAccepteInfosMaif());


                            CheckBox infosPartenaire = (CheckBox) findViewById(R.id.tuto_checkInfosPartenaire);
                            infosPartenaire.setTypeface(tf);
                            infosPartenaire.setChecked(profil.isAccepteInfosPartenaire());

                            // setText fires the watcher first and the explicit enable that follows
                            // wins, so a stored non-empty e-mail always leaves both boxes enabled.
                            if (profil.getEmail() != null && profil.getEmail().length() > 0) {
                                email.setText(profil.getEmail());
                                infosMaif.setEnabled(true);
                                infosPartenaire.setEnabled(true);
                            } else {
                                infosMaif.setEnabled(false);
                                infosPartenaire.setEnabled(false);
                            }

                            if (!isModifierProfil) {
                                Utils.trackerScreen(getApplication(), TutoActivity.this, AtPageEnum.EMAIL.getLibelle(),
                                        AtNiveauEnum.PREM_UTILISATION.getValue());
                            }
                            TextView emailLibelle = (TextView) findViewById(R.id.tuto_email_libelle);
                            emailLibelle.setTypeface(tfArial);
                            break;

                        case TUTO_DESCRIPTION:
                            // The description page hides the step indicator; the e-mail case makes
                            // it visible again when the user comes back.
                            radioGroup.setVisibility(View.GONE);
                            if (!isModifierProfil) {
                                Utils.trackerScreen(getApplication(), TutoActivity.this, AtPageEnum.TUTORIEL.getLibelle(),
                                        AtNiveauEnum.PREM_UTILISATION.getValue());
                            }

                            Button avantageButton = (Button) findViewById(R.id.menu_avantages);
                            avantageButton.setTypeface(tfArial);

                            Button profilButton = (Button) findViewById(R.id.menu_profil);
                            profilButton.setTypeface(tfArial);

                            Button carnetButton = (Button) findViewById(R.id.menu_carnet);
                            carnetButton.setTypeface(tfArial);

                            Button historiqueButton = (Button) findViewById(R.id.menu_historique);
                            historiqueButton.setTypeface(tfArial);
                            break;
                    }

                }

            }
        });

        // In edit mode the wizard opens straight on the age page while the listener is still gated
        // off; see isModifierProfilStart.
        if (isModifierProfil) {
            isModifierProfilStart = false;

            mViewPager.setCurrentItem(TUTO_AGE);
        }
    }

    @Override
    public void onBackPressed() {
        if (isModifierProfil && mViewPager.getCurrentItem() == TUTO_AGE) {
            Intent intent = new Intent(this, ProfilActivity.class);
            startActivity(intent);
            finish();
        } else if (mViewPager.getCurrentItem() == TUTO_INTRO || mViewPager.getCurrentItem() == TUTO_DESCRIPTION) {
            super.onBackPressed();
        } else {
            //vérification du crm pour gérer la suite
            if (spinnerCrm != null && mViewPager.getCurrentItem() == TUTO_CODE_POSTAL) {
                String selState = (String) spinnerCrm.getSelectedItem();
                spinnerCrmPosition = spinnerCrm.getSelectedItemPosition();
                if (!("999").equals(spinnerCrmMap.get(selState))) {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 2);
                } else {
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
                }
            } else {
                mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);

        if (isModifierProfil) {
            isModifierProfilStart = true;
            RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
            radioGroup.check(R.id.radioButton2);

            if (profil.getAge() != null) {
                EditText age = (EditText) findViewById(R.id.tuto_age);
                age.setText(profil.getAge());
            }
        }

        return true;
    }

    /**
     * Click handler for the next-arrow buttons; nothing moves unless isValide accepts the current
     * page, which also copies its input into profil.
     */
    public void clickArrow(View view) {
        if (TutoFragment.isValide()) {
            switch (mViewPager.getCurrentItem()) {
                case TUTO_CRM:
                    //vérification du crm pour gérer la suite
                    if (spinnerCrm != null) {
                        String selState = (String) spinnerCrm.getSelectedItem();
                        spinnerCrmPosition =spinnerCrm.getSelectedItemPosition();
                        // Only the CRM value "999" leads on to the permit page (page 2 to 3); any
                        // other value goes straight to the postal-code page (page 2 to 4).
                        if (("999").equals(spinnerCrmMap.get(selState))) {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                        } else {
                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 2);
                        }
                    } else {
                        mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    }

                    break;
                default:
                    //on change de page
                    mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                    break;
            }
        }
    }

    /**
     * Validates the e-mail page, tracks the tap under the edit or first-use label, then shows the
     * progress dialog. enregistrerProfil and erreurEnregistrerProfil later dismiss this dialog, so
     * it must exist before the save runs.
     */
    public void clickEmailValide(View view) {
        if (TutoFragment.isValide()) { //on récupère les infos que si tout est correcte

            if (isModifierProfil) {
                Utils.trackerGesture(coachAutoApp, AtClickEnum.PROFIL_MODIFICATION.getLibelle(),
                        AtClickEnum.PROFIL_MODIFICATION.getChapitre(), AtNiveauEnum.GENERAL.getValue());
            } else {
                Utils.trackerGesture(coachAutoApp, AtClickEnum.EMAIL_VALIDER.getLibelle(),
                        AtClickEnum.EMAIL_VALIDER.getChapitre(), AtNiveauEnum.PREM_UTILISATION.getValue());
            }
            progress = new ProgressDialog(this);
            progress.setTitle(getResources().getString(R.string.tuto_popup_enregistrer));
            progress.setCanceledOnTouchOutside(false);

            // ProgressDialog extends AlertDialog, so the platform's alertTitle view can be looked
            // up to restyle the title once the dialog is shown.
            progress.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    Log.i("entered", "show listner");
                    int idAlertTitle = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                    TextView textDialog = (TextView) ((AlertDialog) dialog).findViewById(idAlertTitle);
                    textDialog.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Arial.ttf"));
                }
            });

            progress.show();

            // The Handler is bound to the main looper because this runs in a click, so the save
            // starts 500 ms later on the main thread, after show() has been called.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    enregistrerProfil(true);
                }
            }, 500);
        }
    }

    /**
     * Skips validation and calls enregistrerProfil(false). Whatever profil already holds is sent,
     * the e-mail page's inputs are not read and no old e-mail is attached.
     */
    public void clickEmailIgnore(View view) {

        if (isModifierProfil) {
            Utils.trackerGesture(coachAutoApp, AtClickEnum.PROFIL_MODIFICATION.getLibelle(),
                    AtClickEnum.PROFIL_MODIFICATION.getChapitre(), AtNiveauEnum.GENERAL.getValue());
        } else {
            Utils.trackerGesture(coachAutoApp, AtClickEnum.EMAIL_IGNORER.getLibelle(),
                    AtClickEnum.EMAIL_IGNORER.getChapitre(), AtNiveauEnum.PREM_UTILISATION.getValue());
        }
        progress = new ProgressDialog(this);
        progress.setTitle(getResources().getString(R.string.tuto_popup_enregistrer));

        progress.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                Log.i("entered", "show listner");
                int idAlertTitle = getApplicationContext().getResources().getIdentifier("alertTitle", "id", "android");
                TextView textDialog = (TextView) ((AlertDialog) dialog).findViewById(idAlertTitle);
                textDialog.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/Arial.ttf"));
            }
        });

        progress.setCanceledOnTouchOutside(false);
        progress.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                enregistrerProfil(false);
            }
        }, 500);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getChildAt(0) != null) {
            if (position == 0) {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.GRAY);
            } else {
                ((TextView) parent.getChildAt(0)).setTextColor(Color.BLACK);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Builds the request from profil alone, so every page must already have been copied in by
     * isValide. It posts the request as JSON and handles the reply on OkHttp's callback thread,
     * posting all UI work back to the main looper.
     */
    public void enregistrerProfil(boolean boutonValider) {
        if (Utils.isOnline(this)) {

            final EnregistrementProfilRequete req = new EnregistrementProfilRequete();
            req.setAge(profil.getAge());
            // The consent flags are sent as the strings "true" and "false", not as JSON booleans.
            req.setAccepteInfosMaif((profil.isAccepteInfosMaif()) ? "true" : "false");
            req.setAccepteInfosPartenaire((profil.isAccepteInfosPartenaire()) ? "true" : "false");
            req.setAnneePermis(profil.getAnneePermis());
            req.setCodePostal(profil.getCodePostal());
            req.setCrm(profil.getCrm());
            req.setEmail(profil.getEmail());
            // The old e-mail goes out only for the validate button, and only when the screen was
            // opened with extras.
            if (boutonValider && ancienEmail != null) {
                req.setAncienEmail(ancienEmail);
            }

            final Gson gson = new Gson();
            final String reqString = gson.toJson(req);
            HttpUtils.post("/profil/enregistrer", reqString, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Covers connection failures, timeouts and cancellation; the UI update is
                    // posted because this callback runs off the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            erreurEnregistrerProfil();
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) {
                    // Only HTTP 200 is parsed; any other status closes the response and shows the
                    // generic error.
                    if (response.code() == 200) {
                        Log.d("enregistrer", "fin enregistrement");
                        // The dialog is dismissed before the body is read, so it is already closed
                        // whatever the parse outcome.
                        progress.dismiss();
                        try {
                            // Reading the body can throw IOException and parsing can throw
                            // JsonSyntaxException; both end in the generic error below.
                            final EnregistrementProfilReponse validationReponse = gson.fromJson(response.body().string(), EnregistrementProfilReponse.class);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    // A null error means success: the edited copy becomes the
                                    // user's profile, onboarding is marked finished and the data
                                    // is persisted before navigating. In first use the save is
                                    // triggered from page 5, so the next page is the description
                                    // page, 6.
                                    if (validationReponse.getError() == null) {
                                        coachAutoApp.getUtilisateur().setProfil(profil);
                                        coachAutoApp.getUtilisateur().setFiniTuto(true);

                                        Utils.saveData(coachAutoApp);

                                        if (isModifierProfil) {
                                            Intent intent = new Intent(TutoActivity.this, ProfilActivity.class);
                                            startActivity(intent);
                                            finish();
                                        } else {
                                            mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
                                        }
                                    } else if ("CODE_POSTAL_INVALIDE".equals(validationReponse.getError().getCode())) {
                                        mViewPager.setCurrentItem(TUTO_CODE_POSTAL);
                                        Utils.afficheToast(TutoActivity.this, getResources().getText(R.string.tuto_erreur_code_postal), Toast.LENGTH_LONG);
                                    }
                                }
                            });

                        } catch (final IOException | JsonSyntaxException e) {
                            e.printStackTrace();
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    erreurEnregistrerProfil();
                                }
                            });
                        }
                    } else {
                        // The body is not read on this path, so the response is closed explicitly
                        // to release its connection.
                        response.close();
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                erreurEnregistrerProfil();
                            }
                        });
                    }
                }
            });
        } else {
            // When offline nothing is sent, and the dialog opened by the click handler is closed.
            Utils.afficheToast(this, "Aucune connexion à Internet", Toast.LENGTH_LONG);
            progress.dismiss();
        }
    }

    /**
     * Common failure path for network errors, non-200 statuses and unreadable replies. It touches
     * the UI, and every caller posts it to the main looper.
     */
    private void erreurEnregistrerProfil() {
        Utils.afficheToast(this, "Service momentanement indisponible", Toast.LENGTH_LONG);
        progress.dismiss();
    }

    /**
     * One fragment type serves all seven pages and picks its layout from the section number
     * argument. Its static isValide works on the whole activity hierarchy rather than on the
     * fragment's own view.
     */
    public static class TutoFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a fragment.
         */
        public static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Minimum accepted age: a lower parsed number shows a toast and blocks the move to the
         * next page.
         */
        public static final int AGE_MIN = 18;

        /**
         * First copies the current page's input into profil, then decides in order: the edit-mode
         * e-mail case, the CustomEditText pattern for text fields, and the spinner flag for
         * spinners. Pages with no input element pass. Widgets are looked up from the pager's root
         * view, so the static pager must already be set.
         */
        public static boolean isValide() {
            final View rootView = mViewPager.getRootView();
            View elt = null;
            boolean validateSpec = true; // Uniquement pour le sprinner
            switch (currentPosition) {
                case TUTO_AGE:
                    EditText ageEdit = ((EditText) rootView.findViewById(R.id.tuto_age));
                    elt = ageEdit;
                    // The age is stored before it is checked, so a rejected value still sits in
                    // profil.
                    profil.setAge(ageEdit.getText().toString());

                    try {
                        int age = Integer.parseInt(profil.getAge());
                        if (age < AGE_MIN) {
                            Utils.afficheToast(mViewPager.getContext(), "Oups... vous n'avez pas encore l'âge pour un projet auto", Toast.LENGTH_LONG);
                            return false;
                        }
                    } catch (NumberFormatException nfe) {
                    }
                    break;
                case TUTO_CRM:
                    elt = rootView.findViewById(R.id.tuto_spinnercrm);
                    String selState = (String) spinnerCrm.getSelectedItem();
                    spinnerCrmPosition = spinnerCrm.getSelectedItemPosition();
                    // The CRM entry whose value is "-1" counts as not filled in.
                    if ("-1".equals(spinnerCrmMap.get(selState))) {
                        validateSpec = false;
                    }

                    profil.setCrm(spinnerCrmMap.get(selState));
                    break;
                case TUTO_PERMIS:
                    elt = rootView.findViewById(R.id.tuto_spinnerPermis);

                    String itemSelected = (String) spinnerPermis.getSelectedItem();
                    spinnerPermisPosition = spinnerPermis.getSelectedItemPosition();

                    // The placeholder text is stored before being flagged, so profil keeps it if
                    // validation fails.
                    profil.setAnneePermis(itemSelected);
                    String defaultValue = rootView.getContext().getResources().getString(R.string.tuto_spinner_default_value);
                    if (defaultValue.equals(itemSelected)) {
                        validateSpec = false;
                    }

                    break;
                case TUTO_CODE_POSTAL:
                    final EditText codePostal = (EditText) rootView.findViewById(R.id.tuto_codePostal);
                    elt = codePostal;
                    // The postal code gets no check here beyond the field's CustomEditText
                    // pattern. The server can still reject it, and the save path handles that by
                    // returning to this page.
                    profil.setCodePostal(codePostal.getText().toString());
                    break;
                case TUTO_EMAIL:
                    final EditText email = (EditText) rootView.findViewById(R.id.tuto_email);
                    final CheckBox checkMaif = (CheckBox) rootView.findViewById(R.id.tuto_checkInfosMaif);
                    final CheckBox checkPartenaire = (CheckBox) rootView.findViewById(R.id.tuto_checkInfosPartenaire);
                    elt = email;

                    if (email.getText() != null) {
                        // The e-mail must match before anything is stored; on failure profil keeps
                        // its previous e-mail and consent flags.
                        if (!email.getText().toString().matches("^\\w+([.\\-_]\\w+)*@[a-zA-Z0-9]+([.-]?[a-zA-Z0-9]+)*[.][a-zA-Z]{2,4}$")) {
                            Utils.afficheToast(mViewPager.getContext(), rootView.getContext().getResources().getString(R.string.tuto_email_incorrect), Toast.LENGTH_LONG);
                            return false;
                        }
                    }
                    profil.setEmail(email.getText().toString());
                    profil.setAccepteInfosMaif(checkMaif.isChecked());
                    profil.setAccepteInfosPartenaire(checkPartenaire.isChecked());

                    break;
                default:
                    break;
            }

            if (isModifierProfil && currentPosition == TUTO_EMAIL && profil.getEmail() == null) { //SI c'est le profil il faut que l'email soit null
                return true;
            } else if (elt != null && elt instanceof CustomEditText) {
                CustomEditText custom = (CustomEditText) elt;
                // The regex comes from the CustomEditText itself and find() accepts a match
                // anywhere in the text, so the field's pattern needs its own anchors to constrain
                // the whole value.
                Pattern pattern = Pattern.compile(custom.getPattern());
                Matcher matcher = pattern.matcher(custom.getText());

                // For text fields validateSpec is always true here, so only the pattern decides.
                if (validateSpec && matcher.find()) {
                    return true;
                } else {
                    Utils.afficheToast(mViewPager.getContext(), rootView.getContext().getResources().getString(R.string.tuto_champs_non_renseigne), Toast.LENGTH_LONG);
                    return false;
                }
            } else if (elt != null && elt instanceof Spinner) {
                if (!validateSpec) {
                    Utils.afficheToast(mViewPager.getContext(), rootView.getContext().getResources().getString(R.string.tuto_champs_non_renseigne), Toast.LENGTH_LONG);
                    return false;
                } else {
                    return true;
                }

            } else {
                return true;
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            setHasOptionsMenu(false);
            View view;

            // The arguments come from AppSectionsPagerAdapter.getItem; a number outside 0 to 6
            // yields no view.
            switch (getArguments().getInt(ARG_SECTION_NUMBER)) {
                case TUTO_INTRO:
                    view = inflater.inflate(R.layout.tuto_intro, container, false);

                    final Typeface tfArial = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Arial.ttf");
                    TextView introLibelle = (TextView) view.findViewById(R.id.tuto_intro_libelle);
                    introLibelle.setTypeface(tfArial);
                    break;

                case TUTO_AGE:
                    view = inflater.inflate(R.layout.tuto_age, container, false);

                    // Only in edit mode: the gated initial jump to this page never runs the
                    // listener's font setup, so fonts are applied here; in first use the listener
                    // handles them.
                    if (isModifierProfil) {
                        Typeface tfArial2 = Typeface.createFromAsset(view.getContext().getAssets(), "fonts/Arial.ttf"); //Arial
                        TextView ageLibelle = (TextView) view.findViewById(R.id.tuto_age_libelle);
                        ageLibelle.setTypeface(tfArial2);

                        CustomEditText age = (CustomEditText) view.findViewById(R.id.tuto_age);
                        age.setTypeface(tfArial2);
                    }

                    break;

                case TUTO_CRM: //crm
                    view = inflater.inflate(R.layout.tuto_crm, container, false);
                    break;

                case TUTO_PERMIS: //ANNEE DE PERMIS
                    view = inflater.inflate(R.layout.tuto_annee_permis, container, false);
                    break;

                case TUTO_CODE_POSTAL: //code postal
                    view = inflater.inflate(R.layout.tuto_codepostal, container, false);
                    break;

                case TUTO_EMAIL: //email
                    view = inflater.inflate(R.layout.tuto_email, container, false);
                    break;

                case TUTO_DESCRIPTION:
                    view = inflater.inflate(R.layout.tuto_presentation, container, false);
                    final View presentationView = view;
                    // Tapping the page background or any of the menu buttons below opens
                    // CameraActivity; every listener here starts the same intent.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(presentationView.getContext(), CameraActivity.class);
                            startActivity(intent);
                        }
                    });

                    Button carnetButton = (Button) view.findViewById(R.id.menu_carnet);
                    carnetButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(presentationView.getContext(), CameraActivity.class);
                            startActivity(intent);
                        }
                    });

                    Button avantageButton = (Button) view.findViewById(R.id.menu_avantages);
                    avantageButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(presentationView.getContext(), CameraActivity.class);
                            startActivity(intent);
                        }
                    });

                    Button histoButton = (Button) view.findViewById(R.id.menu_historique);
                    histoButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(presentationView.getContext(), CameraActivity.class);
                            startActivity(intent);
                        }
                    });

                    Button profilButton = (Button) view.findViewById(R.id.menu_profil);
                    profilButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(presentationView.getContext(), CameraActivity.class);
                            startActivity(intent);
                        }
                    });

                    ImageButton scanButton = (ImageButton) view.findViewById(R.id.menu_scan);
                    scanButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(presentationView.getContext(), CameraActivity.class);
                            startActivity(intent);
                        }
                    });

                    break;
                default:
                    return null;
            }

            return view;
        }
    }

    /**
     * Creates a fresh TutoFragment for a position, with that position as its section number;
     * FragmentPagerAdapter calls getItem only when it holds no fragment for that position.
     */
    private static class AppSectionsPagerAdapter extends FragmentPagerAdapter {

        public AppSectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            Fragment fragment = new TutoFragment();
            Bundle args = new Bundle();
            args.putInt(TutoFragment.ARG_SECTION_NUMBER, i);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            // Seven pages, one per TUTO_ constant from TUTO_INTRO (0) to TUTO_DESCRIPTION (6).
            return 7;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Every page has an empty title; the activity shows progress through its radio group
            // instead.
            return "";
        }
    }

}
