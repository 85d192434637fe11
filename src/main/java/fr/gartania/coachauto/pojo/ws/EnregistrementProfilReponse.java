package fr.gartania.coachauto.pojo.ws;

/**
 * Réponse du service /profil/enregistrer ; sans erreur, le profil est enregistré.
 */
public class EnregistrementProfilReponse {

    /**
     * This is null when the call succeeded.
     */
    private Erreur error;

    public Erreur getError() {
        return error;
    }

    public void setError(Erreur error) {
        this.error = error;
    }
}
