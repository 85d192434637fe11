// Stand-in for the app's web service, which can't be had: a small HTTP server on localhost speaking the pojo.ws JSON.
package fr.gartania.coachauto.host;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import fr.gartania.coachauto.pojo.model.SimulationVam;
import fr.gartania.coachauto.pojo.ws.*;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/** Serveur HTTP local : chaque réponse est calculée à partir de la requête reçue. */
public class Backend {

    /** Réglages de /version/update. */
    public String latestVersion = "1.0";
    public String minimumVersion = "1.0";
    /** Tokens reçus par /registerDevice, profils enregistrés, chemins appelés (lisibles par les tests). */
    public final List<String> tokens = new CopyOnWriteArrayList<>();
    public final List<EnregistrementProfilRequete> profils = new CopyOnWriteArrayList<>();
    public final List<String> paths = new CopyOnWriteArrayList<>();

    private final Gson gson = new Gson();
    private final HttpServer server;

    public Backend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String req = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        paths.add(path); // avant la réponse, donc visible dès le rappel de l'app
        Object rep = "POST".equals(ex.getRequestMethod()) ? answer(path, req) : null;
        int status = rep == null ? 404 : 200;
        String json = rep == null ? "" : gson.toJson(rep);
        // La photo en base64 est coupée dans le journal
        System.out.println("[backend] " + ex.getRequestMethod() + " " + path + " "
                + (req.length() > 200 ? req.substring(0, 200) + "..." : req) + " -> " + status + " " + json);
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(status, rep == null ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }

    private Object answer(String path, String req) throws IOException {
        switch (path) {
            case "/version/update": {
                String version = gson.fromJson(req, VerificationUpdateRequete.class).getCurrentVersion();
                VerificationUpdateReponse rep = new VerificationUpdateReponse();
                rep.setTypeUpdate(version == null || compare(version, minimumVersion) < 0 ? 2
                        : compare(version, latestVersion) < 0 ? 1 : 0);
                return rep;
            }
            case "/registerDevice":
                tokens.add(gson.fromJson(req, PushToken.class).getToken());
                return new Object();
            case "/profil/enregistrer": {
                EnregistrementProfilRequete profil = gson.fromJson(req, EnregistrementProfilRequete.class);
                EnregistrementProfilReponse rep = new EnregistrementProfilReponse();
                if (profil.getCodePostal() == null || !profil.getCodePostal().matches("\\d{5}")) {
                    rep.setError(erreur("CODE_POSTAL_INVALIDE"));
                } else {
                    profils.add(profil);
                }
                return rep;
            }
            case "/plaque/tarif":
                return tarif(gson.fromJson(req, TarificationRequete.class));
            case "/plaque/photo": {
                // Aucune lecture de plaque : on vérifie seulement que la photo est une image
                TarificationReponse rep = new TarificationReponse();
                String code;
                try {
                    byte[] jpeg = Base64.getDecoder().decode(gson.fromJson(req, TarificationRequete.class).getPhoto());
                    code = ImageIO.read(new ByteArrayInputStream(jpeg)) != null ? "PLAQUE_NON_LUE" : "PHOTO_INVALIDE";
                } catch (Exception e) {
                    code = "PHOTO_INVALIDE";
                }
                rep.setError(erreur(code));
                return rep;
            }
            default:
                return null;
        }
    }

    private TarificationReponse tarif(TarificationRequete req) throws IOException {
        String plaque = req.getImmatriculation() == null ? null : req.getImmatriculation().trim().toUpperCase(Locale.ROOT);
        Map<String, SimulationVam> vehicules = gson.fromJson(Files.readString(Paths.get("stubs/vehicules.json")),
                new TypeToken<Map<String, SimulationVam>>() {}.getType());
        SimulationVam vam = plaque == null ? null : vehicules.get(plaque);
        TarificationReponse rep = new TarificationReponse();
        rep.setPlaqueImmat(plaque);
        if (vam == null) {
            rep.setError(erreur("VEHICULE_ABSENT"));
        } else {
            vam.setMontantTiers(prime(vam.getMontantTiers(), req.getCrm()));
            vam.setMontantTousRisque(prime(vam.getMontantTousRisque(), req.getCrm()));
            rep.setSimulationVam(vam);
        }
        return rep;
    }

    /** Prime de base x crm/100 ; crm absent, non numérique ou "999" (ne sait pas) : la base. */
    private static String prime(String base, String crm) {
        BigDecimal montant = new BigDecimal(base);
        if (crm != null && crm.matches("\\d+(\\.\\d+)?") && !"999".equals(crm)) {
            montant = montant.multiply(new BigDecimal(crm)).movePointLeft(2);
        }
        return montant.setScale(2, RoundingMode.HALF_EVEN).toPlainString();
    }

    /** Compare deux versions "1.0", "1.2.3" nombre par nombre. */
    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static Erreur erreur(String code) {
        Erreur erreur = new Erreur();
        erreur.setCode(code);
        return erreur;
    }
}
