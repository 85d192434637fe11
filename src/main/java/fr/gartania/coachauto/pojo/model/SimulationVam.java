/*
 * Holds a vehicle's descriptive and pricing details as plain String fields with getters and
 * setters. Every value is kept as text, including the amounts, door count and power. Nothing here
 * parses, validates or formats a value, and any field reads null until its setter is called.
 */
package fr.gartania.coachauto.pojo.model;

public class SimulationVam {

    //Année
    private String anneeMiseEnCircu;
    //Nom de la voiture
    private String denominationCommerciale;
    //Constructeur
    private String marque;
    //Carrosserie
    private String famille;
    //Prix carte grise
    private String montantCarteGrise;
    //Prix d'une assurance au tiers
    private String montantTiers;
    //Prix assurance tous risque
    private String montantTousRisque;
    /**
     * Stored as text like the other fields, so a caller needing a number must parse it.
     */
    private String nbPortes;
    /**
     * Free text; no range or format is checked.
     */
    private String periodeProduction;
    private String puissance;
    private String typeTransmission;
    private String typeEnergie;

    public String getAnneeMiseEnCircu() {
        return anneeMiseEnCircu;
    }

    public void setAnneeMiseEnCircu(String anneeMiseEnCircu) {
        this.anneeMiseEnCircu = anneeMiseEnCircu;
    }

    /**
     * Read together with getMarque by the history list to fill each row's name and brand.
     */
    public String getDenominationCommerciale() {
        return denominationCommerciale;
    }

    public void setDenominationCommerciale(String denominationCommerciale) {
        this.denominationCommerciale = denominationCommerciale;
    }

    public String getMarque() {
        return marque;
    }

    public void setMarque(String marque) {
        this.marque = marque;
    }

    public String getFamille() {
        return famille;
    }

    public void setFamille(String famille) {
        this.famille = famille;
    }

    /**
     * The three amounts are strings with no unit or format enforced here.
     */
    public String getMontantCarteGrise() {
        return montantCarteGrise;
    }

    public void setMontantCarteGrise(String montantCarteGrise) {
        this.montantCarteGrise = montantCarteGrise;
    }

    public String getMontantTiers() {
        return montantTiers;
    }

    public void setMontantTiers(String montantTiers) {
        this.montantTiers = montantTiers;
    }

    public String getMontantTousRisque() {
        return montantTousRisque;
    }

    public void setMontantTousRisque(String montantTousRisque) {
        this.montantTousRisque = montantTousRisque;
    }

    public String getNbPortes() {
        return nbPortes;
    }

    public void setNbPortes(String nbPortes) {
        this.nbPortes = nbPortes;
    }

    public String getPeriodeProduction() {
        return periodeProduction;
    }

    public void setPeriodeProduction(String periodeProduction) {
        this.periodeProduction = periodeProduction;
    }

    public String getPuissance() {
        return puissance;
    }

    public void setPuissance(String puissance) {
        this.puissance = puissance;
    }

    public String getTypeTransmission() {
        return typeTransmission;
    }

    public void setTypeTransmission(String typeTransmission) {
        this.typeTransmission = typeTransmission;
    }

    public String getTypeEnergie() {
        return typeEnergie;
    }

    public void setTypeEnergie(String typeEnergie) {
        this.typeEnergie = typeEnergie;
    }
}
