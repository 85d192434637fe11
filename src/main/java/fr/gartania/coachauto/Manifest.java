/*
 * Holds the messaging permission name as a string constant that code can reference.
 */
package fr.gartania.coachauto;

public final class Manifest {
    public static final class permission {
	public static final String C2D_MESSAGE="net.simplifiedcoding.androidgcm.permission.C2D_MESSAGE";
	}
}
