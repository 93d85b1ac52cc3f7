/*
 * Holds the shared repair tag, the tool and armor materials built on it, and the night combat
 * bonus. hurt takes a damage event and adds a flat bonus only when night, read from the overworld
 * clock, and empowered, meaning a main-hand tool or any worn armor piece, both hold. tooltip adds
 * two styled lines to items of either ghost class.
 */
package dev.konstantin.essenceoflightning;

import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.item.equipment.EquipmentAssets;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public final class GhostEquipment {
    /**
     * Both materials below repair with items in this tag.
     */
    public static final TagKey<Item> REPAIR = TagKey.create(
            Registries.ITEM,
            Identifier.fromNamespaceAndPath("essenceoflightning", "ghost_ingots")
    );
    /**
     * Mines at diamond level through the diamond incorrect-for-drops tag, with 1728 durability,
     * speed 8.5, attack bonus 3.5 and enchantability 12.
     */
    public static final ToolMaterial TOOLS = new ToolMaterial(
            BlockTags.INCORRECT_FOR_DIAMOND_TOOL,
            1728,
            8.5F,
            3.5F,
            12,
            REPAIR
    );
    /**
     * Durability factor 34, per-piece defense from the map, enchantability 12, toughness 2.5 and
     * no knockback resistance; the asset key names the ghost equipment asset.
     */
    public static final ArmorMaterial ARMOR = new ArmorMaterial(
            34,
            Map.of(
                    ArmorType.HELMET, 3,
                    ArmorType.CHESTPLATE, 8,
                    ArmorType.LEGGINGS, 7,
                    ArmorType.BOOTS, 3,
                    ArmorType.BODY, 12
            ),
            12,
            SoundEvents.ARMOR_EQUIP_DIAMOND,
            2.5F,
            0.0F,
            REPAIR,
            ResourceKey.create(
                    EquipmentAssets.ROOT_ID,
                    Identifier.fromNamespaceAndPath("essenceoflightning", "ghost")
            )
    );

    private GhostEquipment() {}

    // Night spans ticks 13000 to 23000 of each 24000-tick day.
    public static boolean night(long time) {
        // floorMod keeps negative times in 0..23999: -1000 maps to 23000, which is not night, and
        // 37000 maps to 13000, which is.
        long dayTime = Math.floorMod(time, 24_000L);
        return dayTime >= 13_000L && dayTime < 23_000L;
    }

    public static boolean empowered(Player player) {
        // Only the main hand counts for tools; the offhand and body slots are never checked.
        if (player.getMainHandItem().getItem() instanceof GhostToolItem) {
            return true;
        }

        EquipmentSlot[] slots = {
                EquipmentSlot.HEAD,
                EquipmentSlot.CHEST,
                EquipmentSlot.LEGS,
                EquipmentSlot.FEET
        };

        for (EquipmentSlot slot : slots) {
            // Any single worn piece is enough, so a full set gives no more than one piece does.
            if (player.getItemBySlot(slot).getItem() instanceof GhostArmorItem) {
                return true;
            }
        }

        return false;
    }

    // Direct melee hits by an empowered player at night deal 2 extra damage.
    public static void hurt(LivingHurtEvent event) {
        DamageSource source = event.getSource();
        // Skips zero or negative hits, non-player attackers, and indirect damage such as
        // projectiles whose direct entity is not the player.
        if (event.getAmount() <= 0.0F
                || !(source.getEntity() instanceof Player player)
                || source.getDirectEntity() != player
                || !source.is(DamageTypes.PLAYER_ATTACK)
                || !night(player.level().getOverworldClockTime())
                || !empowered(player)) {
            return;
        }

        // The bonus is flat: a 6.0 hit at night becomes 8.0.
        event.setAmount(event.getAmount() + 2.0F);
    }

    public static void tooltip(ItemTooltipEvent event) {
        // Both item classes get the same two lines, appended after the tooltip's existing lines.
        if (!(event.getItemStack().getItem() instanceof GhostToolItem)
                && !(event.getItemStack().getItem() instanceof GhostArmorItem)) {
            return;
        }

        event.getToolTip().add(Component.translatable("ghost.essenceoflightning.night").withStyle(ChatFormatting.AQUA));
        event.getToolTip().add(Component.translatable("ghost.essenceoflightning.single_bonus").withStyle(ChatFormatting.DARK_GRAY));
    }
}
