/*
 * Asks a translation web service to put text into the target language, with the source language
 * detected by the service. It joins the translated sentence pieces from the JSON reply, and if
 * anything fails the caller gets its own text back unchanged.
 */
package com.obvonix.trans;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;

/** Translates with Google Translate, or at the address in the system property trans.endpoint. */
public class TransUtil {
    public static String getTranslation(String text, String lang) {
        String endpoint = System.getProperty("trans.endpoint", "https://translate.googleapis.com/translate_a/single");
        try (InputStreamReader in = new InputStreamReader(new URL(endpoint + "?client=gtx&sl=auto&dt=t&tl="
                + URLEncoder.encode(lang, UTF_8) + "&q=" + URLEncoder.encode(text, UTF_8)).openStream(), UTF_8)) {
            StringBuilder translation = new StringBuilder();
            // Element 0 holds one array per sentence, each starting with its translation, so
            // [[["Hola ","Hello "],["amigo","friend"]]] yields "Hola amigo".
            for (JsonElement sentence : JsonParser.parseReader(in).getAsJsonArray().get(0).getAsJsonArray()) {
                translation.append(sentence.getAsJsonArray().get(0).getAsString());
            }
            return translation.toString();
        } catch (Exception e) {
            return text;
        }
    }
}
