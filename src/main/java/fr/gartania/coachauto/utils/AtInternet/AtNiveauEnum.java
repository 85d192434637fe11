/*
 * Gives each of two levels a fixed int: PREM_UTILISATION is 1, GENERAL is 2.
 */
package fr.gartania.coachauto.utils.AtInternet;

public enum  AtNiveauEnum {
    PREM_UTILISATION(1),
    GENERAL(2);

    private final int value;

    AtNiveauEnum(int value){
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
