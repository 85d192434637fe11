/*
 * Request body for saving a profile. Every value is a String, the two consent flags included, so a
 * caller turns a boolean into "true" or "false" before setting it. The body carries the new email
 * and ancienEmail side by side, so one request can hold both the previous and the current address.
 */
package fr.gartania.coachauto.pojo.ws;

/**
 * Requête du service /profil/enregistrer. Les consentements sont envoyés en "true" / "false".
 */
public class EnregistrementProfilRequete {

    private String age;
    /**
     * Text, not boolean, unlike the matching field in Profil; a caller copying a Profil must
     * convert it.
     */
    private String accepteInfosMaif;
    private String accepteInfosPartenaire;
    private String anneePermis;
    private String codePostal;
    private String crm;
    private String email;
    /**
     * The address held before this save; it can equal email when the address did not change.
     */
    private String ancienEmail;

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getAccepteInfosMaif() {
        return accepteInfosMaif;
    }

    public void setAccepteInfosMaif(String accepteInfosMaif) {
        this.accepteInfosMaif = accepteInfosMaif;
    }

    public String getAccepteInfosPartenaire() {
        return accepteInfosPartenaire;
    }

    public void setAccepteInfosPartenaire(String accepteInfosPartenaire) {
        this.accepteInfosPartenaire = accepteInfosPartenaire;
    }

    public String getAnneePermis() {
        return anneePermis;
    }

    public void setAnneePermis(String anneePermis) {
        this.anneePermis = anneePermis;
    }

    public String getCodePostal() {
        return codePostal;
    }

    public void setCodePostal(String codePostal) {
        this.codePostal = codePostal;
    }

    public String getCrm() {
        return crm;
    }

    public void setCrm(String crm) {
        this.crm = crm;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAncienEmail() {
        return ancienEmail;
    }

    public void setAncienEmail(String ancienEmail) {
        this.ancienEmail = ancienEmail;
    }
}
