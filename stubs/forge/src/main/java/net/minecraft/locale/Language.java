// Stand-in for the game's Language (not the game): the texts of the lang files that the host loads.
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class Language {
    private static final Map<String, String> TEXTS = new HashMap<>();

    private Language() {}

    /** Host: loads a lang file, as the game loads each mod's assets/<id>/lang/en_us.json. */
    public static void load(InputStream json) {
        TEXTS.putAll(new Gson().fromJson(new InputStreamReader(json, StandardCharsets.UTF_8),
                new TypeToken<Map<String, String>>() {}.getType()));
    }

    public static String getOrDefault(String key) { return TEXTS.getOrDefault(key, key); }
}
