package fr.gartania.coachauto.pojo.ws;

/**
 * Erreur renvoyée par les services ; les écrans comparent son code.
 */
public class Erreur {

    /**
     * The code is kept exactly as the service sent it. Screens compare it, so spelling and case
     * matter.
     */
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
