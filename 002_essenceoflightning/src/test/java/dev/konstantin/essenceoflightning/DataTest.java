/*
 * Cross-checks data files on the test classpath against what the mod registers, through
 * Host.LAUNCHER.registered, a map from registry key to that registry's id-to-object map. json
 * loads a file and fails with its path when it is absent, and id turns a "namespace:path" string
 * into an Identifier. Recipes, global loot modifiers and the item tags read by the gear are
 * checked, so that every mod-namespace id they name resolves to a registered entry.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The data files name only what the mod registers.
 */
class DataTest {
    /**
     * Returns the top-level JSON object; a missing file fails the assertion with its path as the
     * message, and a file whose root is not an object throws.
     */
    static JsonObject json(String path) throws Exception {
        InputStream in = DataTest.class.getClassLoader().getResourceAsStream(path);
        assertNotNull(in, path);
        try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    /**
     * Expects a colon: a string without one throws ArrayIndexOutOfBoundsException at parts[1].
     */
    private static Identifier id(String name) {
        String[] parts = name.split(":");
        return Identifier.fromNamespaceAndPath(parts[0], parts[1]);
    }

    @Test
    void recipesUseRegisteredSerializersAndItems() throws Exception {
        Map<Identifier, Object> items = Host.LAUNCHER.registered.get(Registries.ITEM);
        Map<Identifier, Object> serializers = Host.LAUNCHER.registered.get(Registries.RECIPE_SERIALIZER);
        for (String name : new String[] { "blade", "three_pointed_lava_blade", "excalibur_recharge" }) {
            JsonObject recipe = json("data/essenceoflightning/recipe/" + name + ".json");
            // The type is removed before the id scan below, so that a custom serializer id such as
            // the excalibur recharge one is not mistaken for an item.
            String type = recipe.remove("type").getAsString();
            // Plain shaped crafting is accepted as it stands; any other type must be a registered
            // recipe serializer.
            assertTrue(type.equals("minecraft:crafting_shaped") || serializers.containsKey(id(type)), type);
            // Matches only quoted ids in the mod's namespace that are made of lowercase letters
            // and underscores, so vanilla ids go unchecked.
            Matcher own = Pattern.compile("\"(" + EssenceOfLightning.MOD_ID + ":[a-z_]+)\"").matcher(recipe.toString());
            while (own.find()) assertTrue(items.containsKey(id(own.group(1))), own.group(1));
        }
        // Identity, not equality: the registered serializer must be the very SERIALIZER object.
        assertSame(ExcaliburRechargeRecipe.SERIALIZER, serializers.get(id("essenceoflightning:excalibur_recharge")));
    }

    @Test
    void globalLootModifiersNameRegisteredCodecs() throws Exception {
        Map<Identifier, Object> codecs = Host.LAUNCHER.registered.get(ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS.getRegistryKey());
        JsonObject list = json("data/forge/loot_modifiers/global_loot_modifiers.json");
        // Exactly three modifiers are listed; each entry names a file under its own namespace's
        // loot_modifiers folder, and that file's type must be a registered codec.
        assertEquals(3, list.getAsJsonArray("entries").size());
        for (JsonElement entry : list.getAsJsonArray("entries")) {
            Identifier name = id(entry.getAsString());
            JsonObject modifier = json("data/" + name.namespace() + "/loot_modifiers/" + name.path() + ".json");
            assertTrue(codecs.containsKey(id(modifier.get("type").getAsString())));
        }
        // The codec of a new modifier with no conditions must be the same object that is
        // registered under lava_fragment.
        assertSame(codecs.get(id("essenceoflightning:lava_fragment")), new LavaFragmentLootModifier(new LootItemCondition[0]).codec());
    }

    @Test
    void itemTagsTheGearReadsNameRegisteredItems() throws Exception {
        Map<Identifier, Object> items = Host.LAUNCHER.registered.get(Registries.ITEM);
        for (TagKey<Item> tag : List.of(VikingArmor.REPAIR_ITEMS, KnightArmor.REPAIR_ITEMS, FireDragonArmor.REPAIR_ITEMS, WaterDragonArmor.REPAIR,
                DragonBoneTools.REPAIR_ITEMS, SilverTools.REPAIR_ITEMS, ThunderEquipment.INGOTS, QuarteliteMaterial.REPAIR_ITEMS, GhostEquipment.REPAIR)) {
            JsonArray values = json("data/" + tag.location().namespace() + "/tags/item/" + tag.location().path() + ".json").getAsJsonArray("values");
            // An empty tag fails, with the tag named in the message.
            assertFalse(values.isEmpty(), tag.toString());
            // Values outside the mod's namespace pass unchecked, while mod ids must be registered
            // items.
            for (JsonElement value : values)
                assertTrue(!value.getAsString().startsWith(EssenceOfLightning.MOD_ID + ":") || items.containsKey(id(value.getAsString())), value.getAsString());
        }
    }
}
