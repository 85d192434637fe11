/*
 * Shows one saved vehicle's detail screen. Helper methods fill the vehicle summary, the
 * registration cost, two insurance price blocks and a personal note from the infosVehicule field.
 * Click handlers enlarge the image, toggle note editing and share a plain-text summary. The setup
 * order matters: onCreateForAll sets coachAutoApp, onCreateNote binds textNote and editNote and
 * resets iseditingNote, and infosVehicule must be assigned before any maj method, imageClick,
 * editNote or shareContent runs. Prices arrive as strings, are parsed to BigDecimal, rounded
 * half-even to two decimals and split into a whole-euro part and a comma-plus-cents part shown in
 * separate views.
 */
package fr.gartania.coachauto.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import fr.gartania.coachauto.CoachAutoApp;
import fr.gartania.coachauto.R;
import fr.gartania.coachauto.pojo.model.InfosVehicule;
import fr.gartania.coachauto.utils.AtInternet.AtClickEnum;
import fr.gartania.coachauto.utils.AtInternet.AtNiveauEnum;
import fr.gartania.coachauto.utils.Utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class VehiculeActivity extends AppCompatActivity {

    /**
     * Read-only, scrollable display of the saved note, bound in onCreateNote; it is shown while
     * not editing and hidden while editing.
     */
    protected TextView textNote;
    /**
     * Note field shown while editing; editNote() refills it from fv_editNoteEdit on every press,
     * and its text is what gets saved.
     */
    protected EditText editNote;
    protected InfosVehicule infosVehicule;
    /**
     * True between the first and second press of the note button; the animation listener in
     * onCreateNote reads it so the field is hidden only once editing has ended.
     */
    protected boolean iseditingNote;
    /**
     * Set by onCreateForAll; editNote and partagerFiche pass it to Utils for tracking and saving,
     * so they need onCreateForAll to have run first.
     */
    protected CoachAutoApp coachAutoApp;

    /**
     * The cast throws ClassCastException if the application object is not a CoachAutoApp; the
     * fullscreen flag is applied to this activity's window.
     */
    protected void onCreateForAll(){
        coachAutoApp = (CoachAutoApp)getApplication();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void onCreateNote(){
        // Starts in display mode, so the first press of the note button enters editing.
        iseditingNote=false;
        EditText editTextEdit = (EditText)findViewById(R.id.fv_editNoteEdit);
        Button editButoon = (Button)findViewById(R.id.fv_bouttonNote);
        editNote = (EditText)findViewById(R.id.fv_editNote);
        textNote = (TextView)findViewById(R.id.fv_textNote);
        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");
        textNote.setTypeface(tfArial);
        editNote.setTypeface(tfArial);
        editButoon.setTypeface(tfArial);
        editTextEdit.setTypeface(tfArial);
        // Lets the note text scroll inside its own bounds when it is longer than the view.
        textNote.setMovementMethod(new ScrollingMovementMethod());
        editNote.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.fv_editNote ) {
                    // Claims the gesture from the parent as soon as the field is touched, so a
                    // scrolling parent does not take over a drag meant to scroll the note;
                    // ACTION_UP hands interception back.
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                // Returning false leaves the event unconsumed, so the field's own scrolling, focus
                // and text handling still run.
                return false;
            }
        });
        // Same hand-off as for editNote, applied to the read-only note so its
        // ScrollingMovementMethod receives the drag.
        textNote.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.fv_textNote ) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        });
        // The listener stays on the field's animator, so it also fires after later animations such
        // as the translationY(0) that editNote starts when an empty note is confirmed; checking
        // iseditingNote keeps the field visible if editing restarted before the animation ended.
        editNote.animate().setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!iseditingNote) {
                    editNote.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills the summary card: the small image loaded by id, the registration, then the simulation
     * fields, all in Arial except the make-and-family line, which uses Arvo.
     */
    protected void majDonneesVehicule(){
        Typeface tfArial = Typeface.createFromAsset(getAssets(),"fonts/Arial.ttf");

        int idScan = infosVehicule.getId();
        Bitmap imageCoupe = Utils.loadImageMini(idScan);
        ImageView imageView = (ImageView) findViewById(R.id.fv_imageVehicule);
        imageView.setImageBitmap(imageCoupe);
        TextView immatriculation = (TextView)findViewById(R.id.fv_immatriculation);
        immatriculation.setText(infosVehicule.getPlaqueImmat());
        immatriculation.setTypeface(tfArial);

        TextView puissance = (TextView)findViewById(R.id.fv_puissance);
        // Each numeric field is concatenated with a suffix string from resources, so the value is
        // followed directly by the fv_chevaux text.
        String puissanceText = infosVehicule.getSimulationVam().getPuissance() + getResources().getString(R.string.fv_chevaux);
        puissance.setText(puissanceText);
        puissance.setTypeface(tfArial);

        TextView annee = (TextView)findViewById(R.id.fv_anneeCircu);
        annee.setText(infosVehicule.getSimulationVam().getAnneeMiseEnCircu());
        annee.setTypeface(tfArial);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Arvo-Regular.ttf");
        TextView marque = (TextView)findViewById(R.id.fv_marque);
        marque.setTypeface(tf);
        // Make and family are joined by one space into a single line.
        String marqueFamille = infosVehicule.getSimulationVam().getMarque()+" "+infosVehicule.getSimulationVam().getFamille();
        marque.setText(marqueFamille);

        TextView denomination = (TextView)findViewById(R.id.fv_denominationCommerciale);
        denomination.setText(infosVehicule.getSimulationVam().getDenominationCommerciale());
        denomination.setTypeface(tfArial);

        TextView boite = (TextView)findViewById(R.id.fv_typeTransmission);
        // Outer spaces are trimmed first, then every inner space becomes a line break, so a value
        // like "A B" is shown on two lines.
        boite.setText(infosVehicule.getSimulationVam().getTypeTransmission().trim().replace(" ","\n"));
        boite.setTypeface(tfArial);

        TextView portes = (TextView)findViewById(R.id.fv_nbPorte);
        String portesText = infosVehicule.getSimulationVam().getNbPortes() + getResources().getString(R.string.fv_portes);
        portes.setText(portesText);
        portes.setTypeface(tfArial);

        TextView essence = (TextView)findViewById(R.id.fv_typeEnergie);
        essence.setText(infosVehicule.getSimulationVam().getTypeEnergie());
        essence.setTypeface(tfArial);

        TextView modifier = (TextView)findViewById(R.id.fv_modifier);
        modifier.setTypeface(tfArial);

    }

    /**
     * Shows the registration-card cost split across two views: whole euros in fv_carteGriseUnite,
     * and a comma, two-digit cents and the euro symbol in fv_carteGriseDecimal.
     */
    protected void majInfoSup(){
        TextView infoComp = (TextView)findViewById(R.id.fv_info_comp);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Arvo-Regular.ttf");
        infoComp.setTypeface(tf);

        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");



        // The amount comes as a string; new BigDecimal throws NumberFormatException if it is not a
        // plain number. Half-even rounding to two places turns 123.456 into 123.46 and 0.125 into
        // 0.12.
        BigDecimal montantCarteGrise = new BigDecimal(infosVehicule.getSimulationVam().getMontantCarteGrise()).setScale(2, RoundingMode.HALF_EVEN);

        TextView cgUnite = (TextView)findViewById(R.id.fv_carteGriseUnite);
        // toBigInteger drops the fraction toward zero, so 123.46 shows as 123.
        cgUnite.setText(montantCarteGrise.toBigInteger().toString());
        cgUnite.setTypeface(tfArial);

        TextView carteGriseDecimal = (TextView)findViewById(R.id.fv_carteGriseDecimal);

        // remainder(ONE) keeps only the fraction: 123.46 gives 0.46, which the next step turns
        // into 46 cents.
        BigDecimal montantCarteGriseCent = montantCarteGrise.remainder(BigDecimal.ONE).setScale(2, RoundingMode.HALF_EVEN);

        String carteGriseDecimalText;
        // montantCarteGrise has scale 2, so movePointRight(2) turns the fraction into whole cents:
        // 0.07 becomes 7, 0.45 becomes 45. Values under 10 get a leading "0" so 7 cents shows as
        // ",07" rather than ",7".
        if(montantCarteGriseCent.movePointRight(montantCarteGrise.scale()).intValue() >= BigDecimal.TEN.intValue()){
            carteGriseDecimalText = ","+montantCarteGriseCent.movePointRight(montantCarteGrise.scale()).toString()+getResources().getString(R.string.fv_euroSymb);
        }else {
            carteGriseDecimalText = ",0"+montantCarteGriseCent.movePointRight(montantCarteGrise.scale()).toString()+getResources().getString(R.string.fv_euroSymb);
        }
        carteGriseDecimal.setText(carteGriseDecimalText);
        carteGriseDecimal.setTypeface(tfArial);

        TextView cout = (TextView)findViewById(R.id.fv_info_cout);
        cout.setTypeface(tfArial);

        TextView carteGrise = (TextView)findViewById(R.id.fv_info_cartegrise);
        carteGrise.setTypeface(tfArial);
    }

    /**
     * Fills the all-risk and third-party blocks, each with a monthly price split into euros and
     * cents plus the yearly total, then applies fonts to the static labels and to the call and
     * quote buttons.
     */
    protected void majInfoDevis() {
        TextView textAssu = (TextView)findViewById(R.id.fv_assurance_maif);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Arvo-Regular.ttf");
        textAssu.setTypeface(tf);

        Typeface tfArial = Typeface.createFromAsset(getAssets(), "fonts/Arial.ttf");

        // Yearly premium string, parsed and rounded half-even to cents; a non-numeric string
        // throws NumberFormatException.
        BigDecimal montantTsAnnee = new BigDecimal(infosVehicule.getSimulationVam().getMontantTousRisque()).setScale(2, RoundingMode.HALF_EVEN);

        // Monthly price is the yearly one divided by 12, rounded half-even to two places: 725.50
        // gives 60.458… and so 60.46, while 600 gives 50.00.
        BigDecimal montantTsMois = montantTsAnnee.divide(new BigDecimal("12"),2, RoundingMode.HALF_EVEN);

        TextView trUnite = (TextView)findViewById(R.id.fv_trUnite);
        String trUniteText = montantTsMois.toBigInteger().toString();
        trUnite.setText(trUniteText);
        trUnite.setTypeface(tfArial);

        TextView trDecimal = (TextView)findViewById(R.id.fv_trDecimal);
        // Fraction of the monthly price, for example 0.46 from 60.46 or 0.00 from 50.00.
        BigDecimal montantTsMoisCent = montantTsMois.remainder(BigDecimal.ONE).setScale(2, RoundingMode.HALF_EVEN);
        String trDecimalText;
        // Same padding rule as for the registration cost: 0.46 becomes 46 and yields ",46"; 0.00
        // becomes 0 after movePointRight, so the else branch yields ",00".
        if(montantTsMoisCent.movePointRight(montantTsMoisCent.scale()).intValue() >= BigDecimal.TEN.intValue()){
            trDecimalText = ","+montantTsMoisCent.movePointRight(montantTsMoisCent.scale()).toString()+getResources().getString(R.string.fv_euroSymb);
        }else {
            trDecimalText = ",0"+montantTsMoisCent.movePointRight(montantTsMoisCent.scale()).toString()+getResources().getString(R.string.fv_euroSymb);
        }
        trDecimal.setText(trDecimalText);
        trDecimal.setTypeface(tfArial);

        TextView trAnnee = (TextView) findViewById(R.id.fv_trAnnee);
        // The yearly total uses BigDecimal's own string, with two decimals and a period (for
        // example 600.00), followed by the per-year suffix.
        String trAnneeText = montantTsAnnee.toString()+getResources().getString(R.string.fv_euroParAn);
        trAnnee.setText(trAnneeText);
        trAnnee.setTypeface(tfArial);

        //Tiers

        BigDecimal montantTiersAnnee = new BigDecimal(infosVehicule.getSimulationVam().getMontantTiers()).setScale(2, RoundingMode.HALF_EVEN);

        // Third-party monthly price, computed like the all-risk one: 400.00 a year gives 33.333…,
        // rounded to 33.33 and shown as 33 and ",33".
        BigDecimal montantTiersMois = montantTiersAnnee.divide(new BigDecimal("12"), 2, RoundingMode.HALF_EVEN);

        TextView tiersUnite = (TextView)findViewById(R.id.fv_tiersUnite);
        tiersUnite.setText(montantTiersMois.toBigInteger().toString());
        tiersUnite.setTypeface(tfArial);

        TextView tiersDecimal = (TextView)findViewById(R.id.fv_tiersDecimal);

        BigDecimal montantTiersMoisCent = montantTiersMois.remainder(BigDecimal.ONE).setScale(2, RoundingMode.HALF_EVEN);

        String tiersDecimalText;
        // A fraction of 0.05 becomes 5, which is under ten, so the else branch pads it to ",05".
        if(montantTiersMoisCent.movePointRight(montantTiersMoisCent.scale()).intValue() >= BigDecimal.TEN.intValue()){
            tiersDecimalText = ","+montantTiersMoisCent.movePointRight(montantTiersMoisCent.scale()).toString()+getResources().getString(R.string.fv_euroSymb);
        }else {
            tiersDecimalText = ",0"+montantTiersMoisCent.movePointRight(montantTiersMoisCent.scale()).toString()+getResources().getString(R.string.fv_euroSymb);
        }
        tiersDecimal.setText(tiersDecimalText);
        tiersDecimal.setTypeface(tfArial);

        TextView tiersAnnee = (TextView)findViewById(R.id.fv_tiersAnnee);
        String tiersAnneeText = montantTiersAnnee.toString()+getResources().getString(R.string.fv_euroParAn);
        tiersAnnee.setText(tiersAnneeText);
        tiersAnnee.setTypeface(tfArial);

        // The remaining views only receive the Arial typeface; their text comes from the layout.
        TextView appelbas = (TextView)findViewById(R.id.fv_bouton_appel_bas);
        appelbas.setTypeface(tfArial);

        TextView appelHaut = (TextView)findViewById(R.id.fv_bouton_appel_haut);
        appelHaut.setTypeface(tfArial);

        TextView devisBas = (TextView)findViewById(R.id.fv_bouton_devis_bas);
        devisBas.setTypeface(tfArial);

        TextView devisHaut = (TextView)findViewById(R.id.fv_bouton_devis_haut);
        devisHaut.setTypeface(tfArial);

        TextView tiersFormule = (TextView)findViewById(R.id.fv_tiers_formule);
        tiersFormule.setTypeface(tfArial);

        TextView tiersMois = (TextView)findViewById(R.id.fv_tiers_mois);
        tiersMois.setTypeface(tfArial);

        TextView tiersTitre = (TextView)findViewById(R.id.fv_tiers_titre);
        tiersTitre.setTypeface(tfArial);

        TextView tsFormule = (TextView)findViewById(R.id.fv_ts_formule);
        tsFormule.setTypeface(tfArial);

        TextView tsTitre = (TextView)findViewById(R.id.fv_ts_titre);
        tsTitre.setTypeface(tfArial);

        TextView tsMois = (TextView)findViewById(R.id.fv_trMois);
        tsMois.setTypeface(tfArial);
    }

    /**
     * Applies the title fonts, then copies a saved note into both edit fields and the read-only
     * view; with a null or empty note nothing else changes and the views keep their layout
     * defaults.
     */
    protected void majNote(){
        TextView titreNote = (TextView)findViewById(R.id.fv_titreNote);
        TextView titreNoteEdit = (TextView)findViewById(R.id.fv_titreNoteEdit);
        EditText editNoteEdit = (EditText)findViewById(R.id.fv_editNoteEdit);
        Button editButtonEdit = (Button) findViewById(R.id.fv_bouttonNoteEdit);
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Arvo-Regular.ttf");
        editButtonEdit.setTypeface(tf);
        titreNote.setTypeface(tf);
        titreNoteEdit.setTypeface(tf);

        if(infosVehicule.getNote()!=null && infosVehicule.getNote().length()>0){
            // Filling fv_editNoteEdit matters because editNote() copies that field into editNote
            // on every press, so editing starts from the saved text.
            editNoteEdit.setText(infosVehicule.getNote());
            editNote.setText(infosVehicule.getNote());
            editNote.setTextColor(Color.BLACK);
            Button editButton = (Button) findViewById(R.id.fv_bouttonNote);
            // With an existing note the button shows the modify label; editNote() compares against
            // the add label to decide whether to track a first addition.
            editButton.setText(getResources().getString(R.string.fv_modifier));
            textNote.setText(infosVehicule.getNote());
            textNote.setTextColor(Color.BLACK);
            textNote.setVisibility(View.VISIBLE);
        }
    }

    public void imageClick(View view) {
        final Dialog imageDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        // requestFeature must come before setContentView, otherwise the platform throws an
        // AndroidRuntimeException.
        imageDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View viewDialog = getLayoutInflater().inflate(R.layout.expand_image, null);

        ImageView image = (ImageView)viewDialog.findViewById(R.id.ex_image);
        int idScan = infosVehicule.getId();
        // The dialog loads the image through Utils.loadImage, whereas the summary card uses
        // loadImageMini.
        Bitmap imageComplete = Utils.loadImage(idScan, 100, 100);
        image.setImageBitmap(imageComplete);

        imageDialog.setContentView(viewDialog);

        imageDialog.show();
    }

    /**
     * Toggles the note between editing and display on each press of the note button: one press
     * opens the editor, the next saves and closes it.
     */
    public void editNote(View view) {
        Button editButton = (Button) findViewById(R.id.fv_bouttonNote);
        editNote = (EditText)findViewById(R.id.fv_editNote);
        EditText editNoteEdit = (EditText) findViewById(R.id.fv_editNoteEdit);
        // Text typed in fv_editNoteEdit is copied into editNote before the branch, so the save
        // path reads and stores that text.
        editNote.setText(editNoteEdit.getText());

        iseditingNote = !iseditingNote;

        if(iseditingNote){
            // Tracking fires only while the button still shows the add label, meaning no note
            // existed yet; presses under the modify label are not tracked.
            if(getResources().getString(R.string.fv_ajouter).equals(editButton.getText())){
                Utils.trackerGesture(coachAutoApp, AtClickEnum.FICHE_AJOUTER_NOTE.getLibelle(), AtClickEnum.FICHE_AJOUTER_NOTE.getChapitre(), AtNiveauEnum.GENERAL.getValue());
            }
            editButton.setText(getResources().getString(R.string.fv_valider));
            editButton.setTextColor(Color.parseColor("#22B14C"));

            // Adjust-pan shifts the window when the keyboard opens, keeping the focused field
            // visible without resizing the layout.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            textNote.setVisibility(View.GONE);
            editNote.setVisibility(View.VISIBLE);
            // Focus goes to fv_editNoteEdit rather than editNote, so the keyboard types into the
            // field that the next press copies from.
            editNoteEdit.requestFocus();
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editNoteEdit, InputMethodManager.SHOW_IMPLICIT);
        }else{
            // A non-empty note hides the editor at once and shows the display view. An empty note
            // leaves the display view hidden and animates the editor to translationY 0, after
            // which the listener from onCreateNote hides it.
            if (editNote.getText() != null && editNote.getText().length() > 0) {
                textNote.setVisibility(View.VISIBLE);
                editNote.setVisibility(View.GONE);
                editButton.setText(getResources().getString(R.string.fv_modifier));
            } else {
                editButton.setText(getResources().getString(R.string.fv_ajouter));
                editNote.animate().translationY(0);
            }
            editButton.setTextColor(Color.RED);
            // Whatever was typed, an empty string included, replaces the stored note before
            // Utils.saveData runs, so clearing the field removes the note.
            textNote.setText(editNote.getText().toString());
            infosVehicule.setNote(editNote.getText().toString());
            Utils.saveData(coachAutoApp);
            editNote.clearFocus();
            final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden using editNote's window token, which belongs to the same
            // window as the field that had focus.
            imm.hideSoftInputFromWindow(editNote.getWindowToken(), 0);
        }
    }

    /**
     * Records the share click, then opens the system chooser for a plain-text ACTION_SEND carrying
     * the text from shareContent.
     */
    public void partagerFiche(View view){
        Utils.trackerGesture(coachAutoApp, AtClickEnum.FICHE_PARTAGER.getLibelle(), AtClickEnum.FICHE_PARTAGER.getChapitre(), AtNiveauEnum.GENERAL.getValue());
        Intent sendIntent = new Intent();
        sendIntent.setType("text/plain");
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareContent());
        startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.partagerFiche)));
    }

    /**
     * Builds the shared summary as French text lines from the simulation data. The registration
     * cost is the raw string with its period changed to a comma. The insurance amounts are
     * recomputed as in majInfoDevis but printed whole with BigDecimal.toString (for example 50.00
     * and 600.00) rather than split into euros and cents. The text ends with a fixed footnote.
     */
    public String shareContent(){
        String content = "Marque : " + infosVehicule.getSimulationVam().getMarque()+"\n";
        content += "Dénomination : " + infosVehicule.getSimulationVam().getDenominationCommerciale()+"\n";
        content += "Puissance : " + infosVehicule.getSimulationVam().getPuissance() + getResources().getString(R.string.fv_chevaux)+"\n";
        content += "Année de mise en circulation : " + infosVehicule.getSimulationVam().getAnneeMiseEnCircu()+"\n";
        content += "Nombre de portes : " + infosVehicule.getSimulationVam().getNbPortes() + getResources().getString(R.string.fv_portes)+"\n";
        // The transmission is only trimmed here, so inner spaces stay spaces instead of becoming
        // line breaks.
        content += "Type de boîte : " + infosVehicule.getSimulationVam().getTypeTransmission().trim()+"\n";
        content += "Type d'énergie : "+ infosVehicule.getSimulationVam().getTypeEnergie()+ "\n\n";
        content += "Prix de la carte grise : " + infosVehicule.getSimulationVam().getMontantCarteGrise().replace('.',',') + getResources().getString(R.string.fv_euroSymb)+"\n\n";

        BigDecimal montantTsAnnee = new BigDecimal(infosVehicule.getSimulationVam().getMontantTousRisque()).setScale(2, RoundingMode.HALF_EVEN);
        BigDecimal montantTsMois = montantTsAnnee.divide(new BigDecimal("12"),2, RoundingMode.HALF_EVEN);

        content += "Prix de la formule tous risques MAIF (1) :  \n";
        content += "Par mois : " + montantTsMois.toString()+getResources().getString(R.string.fv_euroSymb)+"\n";
        content += "Par an : " + montantTsAnnee.toString()+getResources().getString(R.string.fv_euroSymb)+"\n\n";

        BigDecimal montantTiersAnnee = new BigDecimal(infosVehicule.getSimulationVam().getMontantTiers()).setScale(2, RoundingMode.HALF_EVEN);
        BigDecimal montantTiersMois = montantTiersAnnee.divide(new BigDecimal("12"), 2, RoundingMode.HALF_EVEN);

        content += "Prix de la formule tiers MAIF (1) :  \n";
        content += "Par mois : " + montantTiersMois.toString()+getResources().getString(R.string.fv_euroSymb)+"\n";
        content += "Par an : " + montantTiersAnnee.toString()+getResources().getString(R.string.fv_euroSymb)+"\n\n";

        content+= "Pour réaliser votre devis, rendez-vous sur devis-auto.example\n\n";
        return content + "(1) Ce tarif ne vaut pas devis et est délivré à titre indicatif, sous réserve d'acceptation des risques par la MAIF. Selon la modalité de paiement choisie, des frais peuvent s'appliquer. Il est valable jusqu'au 31/12";
    }
}
