/*
 * Follows the Gloom's data files from its dimension through noise settings and biome down to each
 * placed and configured feature. Every file is loaded through one helper that fails if a file
 * names a mod block that is not registered. The test then checks that the feature and placement
 * types used are exactly the mod's registered codecs plus vanilla trees. It also checks that the
 * mod's "gloom." sounds are exactly three and each has an entry in sounds.json.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The Gloom's data: the dimension the portals lead to, down to the features its biome places, and its
 * sounds, naming only what the mod registers.
 */
class GloomDataTest {
    /**
     * Finds each block state name in the mod's namespace in a file's compact JSON text, capturing
     * the path after the colon.
     */
    private static final Pattern BLOCK = Pattern.compile("\"Name\":\"essenceoflightning:([a-z_]+)\"");

    /** The data file of a kind for the id, checking the mod blocks it names. */
    private static JsonObject data(String kind, JsonElement id) throws Exception {
        Identifier name = Identifier.parse(id.getAsString());
        // Builds the path from the id's namespace and path, so "essenceoflightning:x" of kind
        // "dimension_type" reads data/essenceoflightning/dimension_type/x.json.
        JsonObject file = DataTest.json("data/" + name.namespace() + "/" + kind + "/" + name.path() + ".json");
        Matcher block = BLOCK.matcher(file.toString());
        while (block.find()) assertTrue(Host.LAUNCHER.registered.get(Registries.BLOCK).containsKey(Identifier.parse("essenceoflightning:" + block.group(1))), block.group());
        return file;
    }

    @Test
    void theGloomDimensionsBiomePlacesLakesCavesWaterfallsAndTreesAndItsSoundsHaveEntries() throws Exception {
        Map<Identifier, Object> features = Host.LAUNCHER.registered.get(Registries.FEATURE_TYPE);
        Map<Identifier, Object> placements = Host.LAUNCHER.registered.get(Registries.PLACEMENT_MODIFIER_TYPE);
        JsonObject dimension = DataTest.json("data/essenceoflightning/dimension/" + GloomPortals.GLOOM.identifier().path() + ".json");
        // The dimension's type, noise settings and biome are loaded through data, so any mod
        // blocks they name are checked as well.
        data("dimension_type", dimension.get("type"));
        JsonObject generator = dimension.getAsJsonObject("generator");
        data("worldgen/noise_settings", generator.get("settings"));
        JsonObject biome = data("worldgen/biome", generator.getAsJsonObject("biome_source").get("biome"));

        Set<String> types = new TreeSet<>(), filters = new TreeSet<>();
        // The biome's features are an array of generation steps, each an array of placed feature
        // ids. Each id is followed to its placement modifiers and its configured feature.
        for (JsonElement step : biome.getAsJsonArray("features"))
            for (JsonElement id : step.getAsJsonArray()) {
                JsonObject placed = data("worldgen/placed_feature", id);
                for (JsonElement modifier : placed.getAsJsonArray("placement")) filters.add(modifier.getAsJsonObject().get("type").getAsString());
                types.add(data("worldgen/configured_feature", placed.get("feature")).get("type").getAsString());
            }
        // Set equality compares contents, so the sorted TreeSet must hold exactly these four types
        // and no others.
        assertEquals(Set.of("essenceoflightning:gloom_cave", "essenceoflightning:gloom_lake", "essenceoflightning:gloom_waterfall", "minecraft:tree"), types);
        assertTrue(filters.contains("essenceoflightning:gloom_tree_filter"));
        // assertSame requires each registered codec to be the very instance its class exposes.
        assertSame(GloomLakeFeature.CODEC, features.get(Identifier.parse("essenceoflightning:gloom_lake")));
        assertSame(GloomCaveFeature.CODEC, features.get(Identifier.parse("essenceoflightning:gloom_cave")));
        assertSame(GloomWaterfallFeature.CODEC, features.get(Identifier.parse("essenceoflightning:gloom_waterfall")));
        assertSame(GloomTreePlacement.CODEC, placements.get(Identifier.parse("essenceoflightning:gloom_tree_filter")));

        Set<String> sounds = new TreeSet<>();
        // Gathers registered sound ids whose path starts with "gloom.", whatever their namespace.
        for (Identifier id : Host.LAUNCHER.registered.get(ForgeRegistries.SOUND_EVENTS.getRegistryKey()).keySet())
            if (id.path().startsWith("gloom.")) sounds.add(id.path());
        assertEquals(Set.of("gloom.call", "gloom.drop", "gloom.rustle"), sounds);
        // Each of those sounds must have a key in the mod's sounds.json.
        assertTrue(DataTest.json("assets/essenceoflightning/sounds.json").keySet().containsAll(sounds));
    }
}
