/*
 * Checks the tooltip lines that mod handlers add to items, and that their translation keys exist
 * in the bundled English language file. tooltip posts an ItemTooltipEvent over a list seeded with
 * a literal "name" line, so whatever the handlers add appears after that first entry, and a
 * stick's tooltip stays exactly that one line. Lines are compared through Component::text, which
 * the assertions expect to yield the translation key.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

class ClientLanguageTest {
    @BeforeAll
    static void start() { assertNotNull(Host.LAUNCHER); }

    /**
     * The list must be mutable because handlers append to it, and a fresh list per call keeps the
     * lines of different items apart.
     */
    private static List<Component> tooltip(Item item) {
        List<Component> lines = new ArrayList<>(List.of(Component.literal("name")));
        ItemTooltipEvent.BUS.post(new ItemTooltipEvent(new ItemStack(item), lines));
        return lines;
    }

    @Test
    void descriptionsComeUnderTheNameAndTheLanguageFileHasTheirText() throws Exception {
        JsonObject english;
        try (var reader = new InputStreamReader(ClientLanguageTest.class.getResourceAsStream("/assets/essenceoflightning/lang/en_us.json"), StandardCharsets.UTF_8)) {
            english = JsonParser.parseReader(reader).getAsJsonObject();
        }
        List<Component> excalibur = tooltip(EssenceOfLightning.EXCALIBUR.get());
        // The description is the second line, right under the name, styled gray.
        assertEquals(Component.translatable("tooltip.essenceoflightning.excalibur.description").withStyle(ChatFormatting.GRAY), excalibur.get(1));
        assertEquals("That very Sword.", english.get(excalibur.get(1).text()).getAsString());
        assertEquals(List.of(Component.literal("name")), tooltip(Items.STICK));

        // Every description a mod item shows has its English text, but the earth dragon egg's, which
        // the code does not give.
        Set<String> missing = new TreeSet<>();
        // Builds the tooltip of every registered item and collects any ".description" key missing
        // from the English file; the sorted set keeps the failure message stable.
        Host.LAUNCHER.registered.get(Registries.ITEM).values().forEach(item -> tooltip((Item) item).stream().map(Component::text)
                .filter(key -> key.endsWith(".description") && !english.has(key)).forEach(missing::add));
        // Exactly one gap is expected, so a new missing key fails the test, and so does adding the
        // text for this one.
        assertEquals(Set.of("tooltip.essenceoflightning.earth_dragon_egg.description"), missing);
    }

    @Test
    void setPiecesAndStavesAddTheirRuleLines() {
        // Set pieces follow the description with the full-set and durability rule lines, staves
        // with active, passive and cooldown lines, and a plain sword adds only its description.
        assertEquals(List.of("name", "tooltip.essenceoflightning.fire_dragon_boots.description", "tooltip.essenceoflightning.fire_dragon.full_set",
                "tooltip.essenceoflightning.fire_dragon.durability"), tooltip(EssenceOfLightning.FIRE_DRAGON_BOOTS.get()).stream().map(Component::text).toList());
        assertEquals(List.of("name", "tooltip.essenceoflightning.ice_staff.description", "tooltip.essenceoflightning.ice_staff.active",
                "tooltip.essenceoflightning.ice_staff.passive", "tooltip.essenceoflightning.ice_staff.cooldown"),
                tooltip(EssenceOfLightning.ICE_STAFF.get()).stream().map(Component::text).toList());
        assertEquals(List.of("name", "tooltip.essenceoflightning.quartelite_sword.description"),
                tooltip(EssenceOfLightning.QUARTELITE_SWORD.get()).stream().map(Component::text).toList());
    }
}
