/*
 * Plain holder whose four private string fields are filled by Gson reflection from the raw JSON
 * list; the class has no setters, so its values come only from that parsing.
 */
package fr.gartania.coachauto.pojo.model;

/**
 * Avantage partenaire, lu par Gson depuis res/raw/listavantage.
 */
public class Avantage {

    private String id;
    private String titre;
    private String description;
    private String url;

    public String getId() {
        return id;
    }

    public String getTitre() {
        return titre;
    }

    public String getDescription() {
        return description;
    }

    public String getUrl() {
        return url;
    }
}
