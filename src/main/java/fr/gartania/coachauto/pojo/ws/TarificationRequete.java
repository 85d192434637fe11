/*
 * One request shape serves both pricing calls. A caller fills either immatriculation or photo,
 * together with the driver fields anneePermis, codePostal and crm. Every value is a String, so
 * numbers such as the postal code keep any leading zero.
 */
package fr.gartania.coachauto.pojo.ws;

/**
 * Requête des services /plaque/tarif (immatriculation saisie) et /plaque/photo (photo en base64).
 */
public class TarificationRequete {

    private String anneePermis;
    private String codePostal;
    private String crm;
    private String immatriculation;
    /**
     * Large when set, since it holds a whole encoded picture; it stays null on the typed-plate
     * call.
     */
    private String photo;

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

    public String getImmatriculation() {
        return immatriculation;
    }

    public void setImmatriculation(String immatriculation) {
        this.immatriculation = immatriculation;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
