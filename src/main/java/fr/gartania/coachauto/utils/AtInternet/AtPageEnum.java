/*
 * Names screens as constants, each holding one fixed libelle string set by the constructor and
 * read through getLibelle().
 */
package fr.gartania.coachauto.utils.AtInternet;

public enum AtPageEnum {
    INTRODUCTION("introduction"),
    CODEPOSTAL("codepostal"),
    AGE("age"),
    BONUS_MALUS("bonusmalus"),
    ANNEE_PERMIS("annee-permis"),
    EMAIL("email"),
    TUTORIEL("tutoriel"),
    ACCUEIL("accueil"),
    SCAN_PLAQUE_INTROUVABLE("scan-plaque-introuvable"),
    SCAN_VEHICULE_INTROUVABLE("scan-vehicule-introuvable"),
    FICHE("fiche"),
    HISTORIQUE("historique"),
    CARNET("carnet"),
    PROFIL("profil"),
    AVANTAGES("avantages"),
    MENTIONS_LEGALES("mentions-legales");

    /**
     * Lowercase and sometimes hyphenated, not always matching the constant name, e.g. BONUS_MALUS
     * gives "bonusmalus".
     */
    private final String libelle;

    AtPageEnum(String libelle){
        this.libelle = libelle;
    }

    public String getLibelle() {
        return libelle;
    }
}
