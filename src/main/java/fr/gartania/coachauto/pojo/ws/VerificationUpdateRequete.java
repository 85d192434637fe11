/*
 * Request for the update check: the device family as the shared enum and the installed version as
 * text. The answer comes back as a typeUpdate code.
 */
package fr.gartania.coachauto.pojo.ws;

/**
 * Requête du service /version/update.
 */
public class VerificationUpdateRequete {

    private PushToken.FamilyDevice familyDevice;
    /**
     * Sent as text, so comparing it with other versions is left to the receiving side.
     */
    private String currentVersion;

    public PushToken.FamilyDevice getFamilyDevice() {
        return familyDevice;
    }

    public void setFamilyDevice(PushToken.FamilyDevice familyDevice) {
        this.familyDevice = familyDevice;
    }

    public String getCurrentVersion() {
        return currentVersion;
    }

    public void setCurrentVersion(String currentVersion) {
        this.currentVersion = currentVersion;
    }
}
