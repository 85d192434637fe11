/*
 * Body that pairs a device token with its device type, which is stored as free text.
 */
package fr.gartania.coachauto.pojo.ws;

/**
 * Token d'un device envoyé au service /registerDevice.
 */
public class PushToken {

    /**
     * Has a single constant and is also used by VerificationUpdateRequete; typeDevice stays a
     * String, so it is not bound to this enum.
     */
    public enum FamilyDevice {
        ANDROID
    }

    private String token;
    private String typeDevice;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTypeDevice() {
        return typeDevice;
    }

    public void setTypeDevice(String typeDevice) {
        this.typeDevice = typeDevice;
    }
}
