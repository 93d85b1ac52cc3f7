/*
 * Adds extra tooltip lines for items registered under the essenceoflightning namespace, when a
 * tooltip event is passed to add. The item's registry path is looked up first. A path found in
 * LORE, or the earth dragon egg, gets a gray description line from a translation key, inserted
 * just below the item name. Fixed groups of paths (fire dragon armor, viking items, the three
 * staffs, quartelite armor) then get further translated lines appended at the end, in that order.
 * Nothing changes between calls except the tooltip list of the event being handled.
 */
package dev.konstantin.essenceoflightning;

import java.util.Map;
import java.util.Set;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Static holder with no instances; it changes no tooltip until some handler calls add with an
 * event.
 */
public final class ItemDescriptions {
    /**
     * Keyed by registry path without the namespace. add only checks whether a key is present, and
     * the English values here are never shown. The displayed text comes from a translation key
     * built from the same path, so a path needs both an entry here and a matching language entry.
     * Without the language entry, the raw key is shown. Map.ofEntries builds an immutable map and
     * throws at class initialization if any key repeats.
     */
    private static final Map<String, String> LORE = Map.ofEntries(
            Map.entry("fire_dragon_helmet", "Ivory horns and the eyes of a Fire Dragon."),
            Map.entry("fire_dragon_chestplate", "Crimson scales, forged for the flame."),
            Map.entry("fire_dragon_leggings", "Walk through the fire with a dragon’s strength."),
            Map.entry("fire_dragon_boots", "A sure step into the burning depths."),
            Map.entry("ice_dragon_egg", "Place on solid ground, cover with water and wait 2 minutes."),
            Map.entry("dragon_horn", "Right-click to command your tamed dragons."),
            Map.entry("dragon_bone", "Taken from a fallen dragon. Crafts and repairs dragonbone equipment."),
            Map.entry("fire_dragon_egg", "Place on solid ground, cover with lava and wait 2 minutes."),
            Map.entry("dragon_hide", "Crimson scales taken from a fallen Fire Dragon."),
            Map.entry("knight_helmet", "Iron and silver. Ready for the road ahead."),
            Map.entry("knight_chestplate", "Tempered plates for a steadfast knight."),
            Map.entry("knight_leggings", "Forged for the long march."),
            Map.entry("knight_boots", "A firm step through uncertain lands."),
            Map.entry("silver_ore", "Pale silver veins, richer in the depths."),
            Map.entry("raw_silver", "A rough fragment with a silver gleam."),
            Map.entry("silver_ingot", "Bright silver, ready for the forge."),
            Map.entry("viking_helmet", "Silver horns. A warrior’s resolve."),
            Map.entry("viking_chestplate", "Silver plates bound for battle."),
            Map.entry("viking_leggings", "Stand ready for the next voyage."),
            Map.entry("viking_boots", "A warrior’s steady footing."),
            Map.entry("ancient_enchanted_book", "Rare structure loot. Apply to equipment with an anvil."),
            Map.entry("wrought_axe", "Right-click: heavy sweep. Crouch and right-click: ground slam."),
            Map.entry("wrought_helmet", "An indestructible trophy from the armored sentinel."),
            Map.entry("life_staff", "A little heart. A healing touch."),
            Map.entry("fire_staff", "A spark becomes a storm."),
            Map.entry("rune_of_fire", "A shard carrying dragon fire."),
            Map.entry("ice_staff", "Still the world with winter."),
            Map.entry("rune_of_life", "A shard carrying the warmth of life."),
            Map.entry("rune_of_ice", "A shard carrying the silence of ice."),
            Map.entry("essence_of_lightning", "A spark of the storm."),
            Map.entry("diamond_blade", "A diamond edge. A swift recovery."),
            Map.entry("netherite_blade", "Forged for quick strikes. Unburned by lava."),
            Map.entry("quartelite_shield", "Stand your ground. Push danger back."),
            Map.entry("gloom_planks", "Violet wood from the misty highlands."),
            Map.entry("gloom_wood", "Violet wood from the misty highlands."),
            Map.entry("stripped_gloom_log", "Violet wood from the misty highlands."),
            Map.entry("stripped_gloom_wood", "Violet wood from the misty highlands."),
            Map.entry("gloom_stairs", "Violet wood from the misty highlands."),
            Map.entry("gloom_slab", "Violet wood from the misty highlands."),
            Map.entry("gloom_fence", "Violet wood from the misty highlands."),
            Map.entry("gloom_fence_gate", "Violet wood from the misty highlands."),
            Map.entry("gloom_door", "Violet wood from the misty highlands."),
            Map.entry("gloom_trapdoor", "Violet wood from the misty highlands."),
            Map.entry("gloom_button", "Violet wood from the misty highlands."),
            Map.entry("gloom_pressure_plate", "Violet wood from the misty highlands."),
            Map.entry("gloom_roots", "A pale chime beneath the cavern roof."),
            Map.entry("white_mushroom", "White spores unveil what hides in the mist."),
            Map.entry("blade", "A swift edge with a short recovery."),
            Map.entry("excalibur", "That very Sword."),
            Map.entry("lava_blade_fragment", "A scorched piece of a shattered blade."),
            Map.entry("lava_blade_fragment_tip", "A broken tip, still warm with ancient fire."),
            Map.entry("three_pointed_lava_blade", "Three points. One blazing strike."),
            Map.entry("battery", "A storm sealed in steel."),
            Map.entry("flight_boots", "Take the storm to the skies."),
            Map.entry("magnet_charm", "A pull toward hidden treasures."),
            Map.entry("frost_fang", "Three bites. One icy embrace."),
            Map.entry("ember_pickaxe", "Mine the ore. Keep the fire."),
            Map.entry("magic_pouch", "A little pouch. A touch of magic."),
            Map.entry("enchanted_carrot", "A sweet bite with a twist of fate."),
            Map.entry("quartelite_ore", "Dark veins beneath the white mist."),
            Map.entry("raw_quartelite", "A midnight heart torn from ancient stone."),
            Map.entry("quartelite_ingot", "Tempered darkness, ready to be forged."),
            Map.entry("quartelite_pickaxe", "A sharper path through stubborn stone."),
            Map.entry("quartelite_axe", "A quiet edge. A swift fall."),
            Map.entry("quartelite_shovel", "Unearth what the mist has buried."),
            Map.entry("quartelite_sword", "A dark edge for the darkest paths."),
            Map.entry("quartelite_hoe", "New life beneath a silent sky."),
            Map.entry("quartelite_helmet", "Forged in blue. Steady against the dark."),
            Map.entry("quartelite_chestplate", "A midnight shell for the paths ahead."),
            Map.entry("quartelite_leggings", "Stand firm beneath the silent sky."),
            Map.entry("quartelite_boots", "A softer landing in a harder world."),
            Map.entry("gloom_dirt", "Soil from a world beneath a silent sky."),
            Map.entry("gloom_stone", "Pale stone. An ordinary heart of cobblestone."),
            Map.entry("gloom_log", "Violet bark around a pale, sleeping core."),
            Map.entry("gloom_leaves", "Dark needles drifting through the white mist."),
            Map.entry("electric_workbench", "Charge your gear. Forge something extraordinary."));

    /**
     * Private so that no instance can be created.
     */
    private ItemDescriptions() {}

    /**
     * Changes event.getToolTip() in place and returns nothing; items with no registry key, or from
     * another namespace, leave the tooltip as it was.
     */
    public static void add(ItemTooltipEvent event) {
        Identifier id = ForgeRegistries.ITEMS.getKey(event.getItemStack().getItem());
        // The early return means none of the path checks below can match an item from another
        // namespace that uses the same path.
        if (id == null || !id.getNamespace().equals("essenceoflightning")) {
            return;
        }
        // lore is null whenever the path has no LORE entry.
        String lore = LORE.get(id.getPath());
        // earth_dragon_egg has no LORE entry, so lore is forced to a non-null value here. Only
        // being non-null matters, which gives this item the description line like the mapped
        // items.
        if (id.getPath().equals("earth_dragon_egg")) {
            lore = "earth";
        }
        if (lore != null) {
            // Inserts at index min(1, size), which is 1 whenever the tooltip already holds the
            // name line, so the description sits directly under the name and ahead of lines
            // already present. On an empty tooltip it goes at 0. For example, [name, durability]
            // becomes [name, description, durability].
            event.getToolTip().add(Math.min(1, event.getToolTip().size()),
                    Component.translatable("tooltip.essenceoflightning." + id.getPath() + ".description")
                            .withStyle(ChatFormatting.GRAY));
        }
        // The four fire dragon armor paths get a gold full-set line and a gray durability line.
        // Both are appended after everything already in the list, so they follow the description.
        if (Set.of("fire_dragon_helmet", "fire_dragon_chestplate", "fire_dragon_leggings", "fire_dragon_boots")
                .contains(id.getPath())) {
            event.getToolTip().add(Component.translatable("tooltip.essenceoflightning.fire_dragon.full_set")
                    .withStyle(ChatFormatting.GOLD));
            event.getToolTip().add(Component.translatable("tooltip.essenceoflightning.fire_dragon.durability")
                    .withStyle(ChatFormatting.GRAY));
        }
        // A prefix test, so every path starting with viking_ gets the bonus line; among the LORE
        // keys these are the four viking armor pieces.
        if (id.getPath().startsWith("viking_")) {
            event.getToolTip().add(Component.translatable("tooltip.essenceoflightning.viking.bonus")
                    .withStyle(ChatFormatting.BLUE));
        }
        // Each staff gets a colored line for its active ability followed by a gray passive line,
        // appended after the description.
        if (id.getPath().equals("life_staff")) {
            event.getToolTip().add(Component.translatable("tooltip.essenceoflightning.life_staff.active")
                    .withStyle(ChatFormatting.LIGHT_PURPLE));
            event.getToolTip().add(Component.translatable("tooltip.essenceoflightning.life_staff.passive")
                    .withStyle(ChatFormatting.GRAY));
        }
        if (id.getPath().equals("fire_staff")) {
            event.getToolTip().add(Component.translatable("tooltip.essenceoflightning.fire_staff.active")
                    .withStyle(ChatFormatting.GOLD));
            event.getToolTip().add(Component.translatable("tooltip.essenceoflightning.fire_staff.passive")
                    .withStyle(ChatFormatting.GRAY));
        }
        // The ice staff gets a third gray line for its cooldown, after the passive line.
        if (id.getPath().equals("ice_staff")) {
            event.getToolTip().add(Component.translatable("tooltip.essenceoflightning.ice_staff.active")
                    .withStyle(ChatFormatting.AQUA));
            event.getToolTip().add(Component.translatable("tooltip.essenceoflightning.ice_staff.passive")
                    .withStyle(ChatFormatting.GRAY));
            event.getToolTip().add(Component.translatable("tooltip.essenceoflightning.ice_staff.cooldown")
                    .withStyle(ChatFormatting.GRAY));
        }
        // Only the four quartelite armor pieces match this set; quartelite tools, ores and the
        // shield get no extra lines here.
        if (Set.of("quartelite_helmet", "quartelite_chestplate", "quartelite_leggings", "quartelite_boots")
                .contains(id.getPath())) {
            event.getToolTip().add(Component.translatable("tooltip.essenceoflightning.quartelite.fall")
                    .withStyle(ChatFormatting.BLUE));
            event.getToolTip().add(Component.translatable("tooltip.essenceoflightning.quartelite.melee")
                    .withStyle(ChatFormatting.BLUE));
            event.getToolTip().add(Component.translatable("tooltip.essenceoflightning.quartelite.projectile")
                    .withStyle(ChatFormatting.GRAY));
        }
    }
}
