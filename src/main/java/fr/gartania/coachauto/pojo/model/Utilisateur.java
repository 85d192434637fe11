/*
 * Gathers one user's state: profile, vehicle history, own vehicle, a vehicle id sequence, app
 * rating flags, a counter of successful scans and a tutorial flag.
 */
package fr.gartania.coachauto.pojo.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Cette classe contiendra les données de chaque Utilisateurs
 */
public class Utilisateur {

    private Profil profil = new Profil();
    /**
     * Has no setter; callers change the returned list in place, as the history adapter does when
     * deleting.
     */
    private List<InfosVehicule> historique = new ArrayList<>();
    private InfosVehicule monVehicule;
    /**
     * Next value handed out by getNextVehiculeID, starting at 0.
     */
    private Integer sequenceVehicule = 0;
    /**
     * Boxed and unset by default, so isNotationApp returns null until set, and unboxing that
     * result to boolean throws NullPointerException.
     */
    private Boolean notationApp;
    //Nombre de scan réussi
    private int nbScanReussi;
    //Permet de gérer l'affichage de la bannière de notation
    private boolean notationAppSessionAffiche;
    private boolean finiTuto;

    public Profil getProfil() {
        return profil;
    }

    public void setProfil(Profil profil) {
        this.profil = profil;
    }

    public List<InfosVehicule> getHistorique() {
        return historique;
    }

    public InfosVehicule getMonVehicule() {
        return monVehicule;
    }

    public void setMonVehicule(InfosVehicule monVehicule) {
        this.monVehicule = monVehicule;
    }

    /**
     * Returns the current value, then increments. Example: 0, then 1, then 2.
     */
    public int getNextVehiculeID() {
        // Locking on this makes the read and the increment one step, so concurrent callers never
        // receive the same id.
        synchronized (this) {
            return sequenceVehicule++;
        }
    }

    public Boolean isNotationApp() {
        return notationApp;
    }

    public void setNotationApp(Boolean notationApp) {
        this.notationApp = notationApp;
    }

    public int getNbScanReussi() {
        return nbScanReussi;
    }

    public void setNbScanReussi(int nbScanReussi) {
        this.nbScanReussi = nbScanReussi;
    }

    public void incrementNbScanReussi() {
        nbScanReussi++;
    }

    public boolean isFiniTuto() {
        return finiTuto;
    }

    public void setFiniTuto(boolean finiTuto) {
        this.finiTuto = finiTuto;
    }

    public boolean isNotationAppSessionAffiche() {
        return notationAppSessionAffiche;
    }

    public void setNotationAppSessionAffiche(boolean notationAppSessionAffiche) {
        this.notationAppSessionAffiche = notationAppSessionAffiche;
    }
}
