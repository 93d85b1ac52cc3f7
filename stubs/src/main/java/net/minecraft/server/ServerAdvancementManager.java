// Stand-in for the game's ServerAdvancementManager (the host is not available here): the advancements of the data on the class path.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;

public final class ServerAdvancementManager {
    /**
     * The advancement with the id, read from data/<namespace>/advancement/<path>.json on the class
     * path, or null when there is no such file. Its criteria are kept by name, each as its JSON.
     */
    public AdvancementHolder get(Identifier id) {
        // Reads the file on every call, while the game looks up advancements loaded with the data
        // pack.
        String path = "data/" + id.getNamespace() + "/advancement/" + id.getPath() + ".json";
        try (InputStream in = ServerAdvancementManager.class.getClassLoader().getResourceAsStream(path)) {
            if (in == null) return null;
            JsonObject json;
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                json = JsonParser.parseReader(reader).getAsJsonObject();
            }
            Map<String, Object> criteria = new LinkedHashMap<>();
            if (json.has("criteria")) json.getAsJsonObject("criteria").entrySet().forEach(entry -> criteria.put(entry.getKey(), entry.getValue()));
            return new AdvancementHolder(id, new Advancement(criteria));
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
