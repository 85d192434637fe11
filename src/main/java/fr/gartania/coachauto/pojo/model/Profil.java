/*
 * Holds the driver profile as strings plus two consent flags, with a getter and a setter for each
 * field. cloneProfil returns a separate object, so the tutorial can change the copy while the
 * original stays as it was. Every field is either an immutable String or a primitive, so copying
 * them one by one gives a full copy with no shared state.
 */
package fr.gartania.coachauto.pojo.model;

/**
 * Profil du conducteur saisi dans le tutoriel. Le CRM est stocké en centièmes ("95", "100"),
 * "999" quand le conducteur ne le connaît pas.
 */
public class Profil {

    /**
     * Kept as text like the other values, for example "35", so it is not parsed here.
     */
    private String age;
    private String crm;
    private String anneePermis;
    private String codePostal;
    private String email;
    private boolean accepteInfosMaif;
    private boolean accepteInfosPartenaire;

    /**
     * Copie du profil, modifiée par le tutoriel sans toucher au profil de l'utilisateur.
     */
    public Profil cloneProfil() {
        // Every field must be listed below; a field added to the class but not copied would come
        // back null or false in the clone and overwrite the user's value once the copy is saved
        // back.
        Profil clone = new Profil();
        clone.age = age;
        clone.crm = crm;
        clone.anneePermis = anneePermis;
        clone.codePostal = codePostal;
        clone.email = email;
        clone.accepteInfosMaif = accepteInfosMaif;
        clone.accepteInfosPartenaire = accepteInfosPartenaire;
        return clone;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCrm() {
        return crm;
    }

    public void setCrm(String crm) {
        this.crm = crm;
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

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isAccepteInfosMaif() {
        return accepteInfosMaif;
    }

    public void setAccepteInfosMaif(boolean accepteInfosMaif) {
        this.accepteInfosMaif = accepteInfosMaif;
    }

    public boolean isAccepteInfosPartenaire() {
        return accepteInfosPartenaire;
    }

    public void setAccepteInfosPartenaire(boolean accepteInfosPartenaire) {
        this.accepteInfosPartenaire = accepteInfosPartenaire;
    }
}
