package dev.normeto.core.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;
import java.util.Map;

/** JSON text for the saved maps and lists, and back. Whole numbers read back as Long. */
public final class Json {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private Json() {}

    public static String write(Object value) {
        return GSON.toJson(value);
    }

    /**
     * Reads a JSON object. Empty text gives an empty map; any other text that is not an object
     * throws JsonParseException.
     */
    public static Map<String, Object> read(String text) {
        Map<String, Object> value = GSON.fromJson(text, new TypeToken<Map<String, Object>>() {}.getType());
        return value == null ? new LinkedHashMap<>() : value;
    }
}
