package fr.gartania.coachauto.pojo.ws;

import fr.gartania.coachauto.pojo.model.SimulationVam;

/**
 * Réponse des services de tarification : la plaque et le véhicule avec ses tarifs, ou une erreur.
 */
public class TarificationReponse {

    /**
     * Check error first. When it is set, plaqueImmat and simulationVam may be absent.
     */
    private Erreur error;
    private String plaqueImmat;
    private SimulationVam simulationVam;

    public Erreur getError() {
        return error;
    }

    public void setError(Erreur error) {
        this.error = error;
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
