/*
 * Holds one vehicle entry: a numeric id, image paths, a note, a plate and a SimulationVam with the
 * vehicle's details, all as plain fields with getters and setters.
 */
package fr.gartania.coachauto.pojo.model;

/**
 * Informations techniques de véhicules.
 */
public class InfosVehicule {

    //Id
    private int id;
    //Path Vers image
    private String pathImage;
    private String pathImageMini;
    //Note Chiffrée
    private String note;
    //Plaque d'immatriculation
    private String plaqueImmat;
    /**
     * History rows read the brand and commercial name through this object, so it must be set
     * before the entry is listed.
     */
    private SimulationVam simulationVam;

    /**
     * The history adapter loads a row's thumbnail by this id.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPathImage() {
        return pathImage;
    }

    public void setPathImage(String pathImage) {
        this.pathImage = pathImage;
    }

    public String getPathImageMini() {
        return pathImageMini;
    }

    public void setPathImageMini(String pathImageMini) {
        this.pathImageMini = pathImageMini;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getPlaqueImmat() {
        return plaqueImmat;
    }

    public void setPlaqueImmat(String plaqueImmat) {
        this.plaqueImmat = plaqueImmat;
    }

    public SimulationVam getSimulationVam() {
        return simulationVam;
    }

    public void setSimulationVam(SimulationVam simulationVam) {
        this.simulationVam = simulationVam;
    }
}
