package com.galdador.android.cps.youtube.token;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a whole UTF-8 response body and parses it as one JSON object.
 */
public class StreamConverter {

    public static JSONObject convertStreamToJsonObject(InputStream inputStream)
            throws IOException, JSONException {
        StringBuilder sb = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"))) {
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append("\n");
            }
        }
        return new JSONObject(sb.toString());
    }
}
