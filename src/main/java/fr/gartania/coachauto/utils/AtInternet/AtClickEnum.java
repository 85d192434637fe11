/*
 * Lists click actions as constants, each holding a fixed chapitre and libelle string set once by
 * the constructor and read only through the getters. Several constants share one chapitre, so only
 * the pair tells them apart.
 */
package fr.gartania.coachauto.utils.AtInternet;

public enum AtClickEnum {
    EMAIL_IGNORER("email", "ignorer"),
    EMAIL_VALIDER("email", "valider"),
    PROFIL_MODIFICATION("profil", "modification-profil"),
    FICHE_CREATION("fiche", "creation-fiche"),
    FICHE_DEVIS_HAUT("fiche", "devis-haut"),
    FICHE_DEVIS_BAS("fiche", "devis-bas"),
    FICHE_APPELER_HAUT("fiche", "appeler-haut"),
    FICHE_APPELER_BAS("fiche", "appeler-bas"),
    FICHE_PARTAGER("fiche", "partager"),
    FICHE_AJOUTER_NOTE("fiche", "ajouter-note"),
    AVANTAGES_RECOMMANDER_MAIF("avantages", "recommander-maif"),
    AVANTAGES_EXPERTISE_AUTO("avantages", "expertise-auto"),
    AVANTAGES_CARTE_GRISE("avantages", "carte-grise"),
    AVANTAGES_PLAQUE_IMMAT("avantages", "plaque-immat"),
    AVANTAGES_NETTOYAGE_PRO("avantages", "nettoyage-professionnel");

    private final String chapitre;
    /**
     * Distinct for every constant; within chapitre "fiche", the HAUT and BAS variants differ only
     * here, e.g. "devis-haut" and "devis-bas".
     */
    private final String libelle;

    AtClickEnum(String chapitre, String libelle){
        this.chapitre = chapitre;
        this.libelle = libelle;
    }

    public String getChapitre() {
        return chapitre;
    }

    public String getLibelle() {
        return libelle;
    }
}
