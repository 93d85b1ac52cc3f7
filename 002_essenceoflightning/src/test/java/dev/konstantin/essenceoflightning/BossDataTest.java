/*
 * Checks the mod's data files against the registry contents recorded in Host.LAUNCHER and against
 * each other, reading the JSON through DataTest.json. Structure sets must name structures whose
 * types are registered. Loot tables the code builds must exist as chest tables. The reef cache
 * biome modifier must lead through its placed and configured feature files to the registered
 * feature codec. Every Wroughtnaut and ghost sound must have an entry in sounds.json.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The section's data files are where the code and each other look for them, and name what is
 * registered.
 */
class BossDataTest {
    private static final String DATA = "data/essenceoflightning/";

    /**
     * Drops the namespace, so "a:b" gives "b". Every file is then looked up under this mod's data
     * folder, whatever namespace the id carries.
     */
    private static String path(String id) {
        return Identifier.parse(id).path();
    }

    @Test
    void structuresAndTheirSetsNameRegisteredTypesAndEachOther() throws Exception {
        // Maps each registered structure type id to the object registered under it.
        Map<Identifier, Object> types = Host.LAUNCHER.registered.get(Registries.STRUCTURE_TYPE);
        Set<String> placed = new HashSet<>();
        for (String set : new String[] { "knights_fortress", "yeti_ice_cave", "wrought_chamber", "rival_ruin", "adventure" }) {
            for (JsonElement entry : DataTest.json(DATA + "worldgen/structure_set/" + set + ".json").getAsJsonArray("structures")) {
                String name = path(entry.getAsJsonObject().get("structure").getAsString());
                JsonObject structure = DataTest.json(DATA + "worldgen/structure/" + name + ".json");
                String type = structure.get("type").getAsString();
                assertTrue(types.containsKey(Identifier.parse(type)), type);
                // An adventure structure must also carry a kind whose id equals the structure's
                // own file name.
                if (type.endsWith(":adventure")) assertEquals(name, AdventureKind.fromId(structure.get("kind").getAsString()).id);
                placed.add(name);
            }
        }
        // Names are gathered in a set, so a structure listed in two sets counts once. The expected
        // count is four plus one per adventure kind.
        assertEquals(4 + AdventureKind.values().length, placed.size());
    }

    @Test
    void chestTablesTheCodeNamesExist() throws Exception {
        // Covers all six combinations: richness 0, 1 and 2, each with and without a pouch.
        for (int richness = 0; richness < 3; richness++)
            for (boolean pouch : new boolean[] { true, false })
                assertEquals("minecraft:chest", DataTest.json(DATA + "loot_table/" + YetiIceCavePiece.loot(pouch, richness).location().path() + ".json").get("type").getAsString());
        assertEquals("minecraft:chest", DataTest.json(DATA + "loot_table/" + ReefCacheFeature.LOOT.location().path() + ".json").get("type").getAsString());
    }

    @Test
    void reefCacheIsAddedToOceansThroughItsPlacedAndConfiguredFeature() throws Exception {
        JsonObject modifier = DataTest.json(DATA + "forge/biome_modifier/reef_cache.json");
        JsonObject placedFeature = DataTest.json(DATA + "worldgen/placed_feature/" + path(modifier.get("features").getAsString()) + ".json");
        JsonObject configured = DataTest.json(DATA + "worldgen/configured_feature/" + path(placedFeature.get("feature").getAsString()) + ".json");
        // The configured feature's type must resolve to the very codec object ReefCacheFeature
        // holds, not merely to some registered feature.
        assertSame(ReefCacheFeature.CODEC, Host.LAUNCHER.registered.get(Registries.FEATURE_TYPE).get(Identifier.parse(configured.get("type").getAsString())));
    }

    @Test
    void everyWroughtnautAndGhostSoundHasItsSoundsEntry() throws Exception {
        JsonObject sounds = DataTest.json("assets/essenceoflightning/sounds.json");
        Set<String> named = new HashSet<>();
        // Only registered sound paths that start with "wroughtnaut." or "ghost." are collected.
        for (Identifier id : Host.LAUNCHER.registered.get(ForgeRegistries.SOUND_EVENTS.getRegistryKey()).keySet())
            if (id.path().startsWith("wroughtnaut.") || id.path().startsWith("ghost.")) named.add(id.path());
        // The prefixed sounds are the 24 in WroughtSounds.SOUNDS plus five more, so 29 in all.
        assertEquals(WroughtSounds.SOUNDS.size() + 5, named.size());
        assertEquals(24, WroughtSounds.SOUNDS.size());
        for (String name : named) assertTrue(sounds.has(name), name);
    }
}
