/*
 * Loads the mod's JSON data files from the test classpath and checks them against the ids the code
 * refers to. The damage type must have a message_id, and the two enchantments must have max levels
 * 2 and 4. Each of the four repair tags must list exactly one value, and that value must be a
 * registered item id. The silver_ore feature type must be registered as SILVER_ORE_TYPE, and the
 * configured feature, placed feature and biome modifier must all point to that same id.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * The data the gear's code names by id: the electric damage type and enchantments, the repair
 * tags of the materials and the silver ore's world generation.
 */
class GearDataTest {
    /**
     * Maps an id onto the datapack layout data/<namespace>/<folder>/<path>.json; for example
     * folder "tags/item" and id ns:foo give data/ns/tags/item/foo.json.
     */
    private static JsonObject json(String folder, Identifier id) throws Exception {
        String path = "data/" + id.namespace() + "/" + folder + "/" + id.path() + ".json";
        InputStream in = GearDataTest.class.getClassLoader().getResourceAsStream(path);
        // A missing resource fails the test with the path as its message, before a null stream
        // could reach the reader.
        assertNotNull(in, path);
        // Decodes the file as UTF-8 and closes it on exit; a file whose top level is not a JSON
        // object throws from getAsJsonObject.
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    @Test
    void electricDamageGearTagsAndSilverOreShipTheirData() throws Exception {
        assertTrue(json("damage_type", ElectricDamage.TYPE.location()).has("message_id"));
        assertEquals(2, json("enchantment", ElectricDamage.DISCHARGE.location()).get("max_level").getAsInt());
        assertEquals(4, json("enchantment", ElectricDamage.RESISTANCE.location()).get("max_level").getAsInt());
        // Host.LAUNCHER.registered holds, for each registry key, a map from each registered id to
        // its object; tag values are checked against the item map.
        Map<Identifier, Object> items = Host.LAUNCHER.registered.get(Registries.ITEM);
        for (TagKey<Item> tag : List.of(ThunderEquipment.INGOTS, GhostEquipment.REPAIR, SilverTools.REPAIR_ITEMS, QuarteliteMaterial.REPAIR_ITEMS)) {
            JsonObject file = json("tags/item", tag.location());
            assertEquals(1, file.getAsJsonArray("values").size(), tag.toString());
            // Each tag value is parsed as a plain id and must name a registered item, so the one
            // repair material really exists.
            for (JsonElement value : file.getAsJsonArray("values")) assertTrue(items.containsKey(Identifier.parse(value.getAsString())), value.toString());
        }
        Identifier silver = Identifier.fromNamespaceAndPath(EssenceOfLightning.MOD_ID, "silver_ore");
        // The feature type registered under the mod's silver_ore id must be the same object that
        // SILVER_ORE_TYPE supplies.
        assertEquals(Host.LAUNCHER.registered.get(Registries.FEATURE_TYPE).get(silver), EssenceOfLightning.SILVER_ORE_TYPE.get());
        assertEquals(silver.toString(), json("worldgen/configured_feature", silver).get("type").getAsString());
        // The configured feature uses the silver_ore type, the placed feature points to it, and
        // the biome modifier adds that placed feature, all under the same id.
        assertEquals(silver.toString(), json("worldgen/placed_feature", silver).get("feature").getAsString());
        assertEquals(silver.toString(), json("forge/biome_modifier", silver).get("features").getAsString());
    }
}
