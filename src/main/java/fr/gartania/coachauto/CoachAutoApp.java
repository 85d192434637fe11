package fr.gartania.coachauto;

import android.content.BroadcastReceiver;

import com.atinternet.tracker.ATInternet;

import fr.gartania.coachauto.pojo.model.Utilisateur;
import fr.gartania.coachauto.utils.Utils;

/**
 * Application : garde les données de l'utilisateur en mémoire et lance Adjust au démarrage.
 */
public class CoachAutoApp extends ATInternet {

    // Remplacé par Utils.loadData quand des données ont été sauvegardées
    private Utilisateur utilisateur = new Utilisateur();

    private BroadcastReceiver mRegistrationBroadcastReceiver;

    @Override
    public void onCreate() {
        // The ATInternet base application is set up before Adjust starts.
        super.onCreate();
        Utils.initAdjust(this);
    }

    /**
     * Callers, the tests among them, change this object in place. It is never null unless
     * setUtilisateur was given null.
     */
    public Utilisateur getUtilisateur() {
        return utilisateur;
    }

    public void setUtilisateur(Utilisateur utilisateur) {
        this.utilisateur = utilisateur;
    }

    public BroadcastReceiver getmRegistrationBroadcastReceiver() {
        return mRegistrationBroadcastReceiver;
    }
}
