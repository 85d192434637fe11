package fr.gartania.coachauto.utils;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Appels JSON au web service. L'adresse du service est lue dans la propriété système
 * "coachauto.backend" (par défaut ce poste, http://localhost:8080).
 */
public class HttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One shared client, so every call reuses its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Envoie le JSON en POST à l'adresse du service + path ; la réponse arrive sur le callback, hors du thread principal.
     */
    public static void post(String path, String json, Callback callback) {
        // The property is read on every call, so tests can switch servers between two calls.
        String baseUrl = System.getProperty("coachauto.backend", "http://localhost:8080");
        Request request = new Request.Builder()
                .url(baseUrl + path)
                .post(RequestBody.create(JSON, json))
                .build();
        // enqueue returns at once. Network failures reach the callback's onFailure, not the
        // caller.
        client.newCall(request).enqueue(callback);
    }
}
