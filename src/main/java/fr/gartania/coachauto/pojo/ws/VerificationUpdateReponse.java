package fr.gartania.coachauto.pojo.ws;

/**
 * Réponse du service /version/update : 0 aucune mise à jour, 1 facultative, 2 obligatoire.
 */
public class VerificationUpdateReponse {

    /**
     * An int that is never set stays 0, which reads as no update.
     */
    private int typeUpdate;

    public int getTypeUpdate() {
        return typeUpdate;
    }

    public void setTypeUpdate(int typeUpdate) {
        this.typeUpdate = typeUpdate;
    }
}
