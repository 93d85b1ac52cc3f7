/*
 * Novice and arcane magic wands, with 160 and 320 durability. An arcane wand can hold one rune,
 * saved as an int under RUNE in the stack's custom data. insert and extract move a rune between
 * the wand and the rune items, and refreshLook mirrors it into custom model data and the
 * enchantment glint. A main-hand use either socket-inserts from the offhand, or with sneaking
 * extracts or inserts, or otherwise casts. cast spawns and configures a WandBolt, then applies
 * cooldown and durability wear. Damage, cooldown and wear come from small static tables keyed by
 * the arcane flag and rune, which tooltip also reports.
 */
package dev.konstantin.essenceoflightning;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.component.CustomModelData;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public final class WandItem extends Item {
    public enum Rune {
        /**
         * Ordinals are saved in item data and bolt data, so reordering these values changes what
         * saved wands hold.
         */
        NONE, FIRE, ICE, LIFE;

        public String key() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }

        /**
         * Zero, negative or too-large ordinals become NONE: 2 gives ICE, 7 gives NONE.
         */
        public static Rune of(int ordinal) {
            return ordinal > 0 && ordinal < values().length ? values()[ordinal] : NONE;
        }
    }

    public static final String RUNE = "magic_wand_rune";
    private final boolean arcane;

    public WandItem(Properties properties, boolean arcane) {
        super(properties.durability(arcane ? 320 : 160));
        this.arcane = arcane;
    }

    public boolean arcane() {
        return arcane;
    }

    public static Rune rune(ItemStack stack) {
        // Non-wands and novice wands always read NONE, even if a tag is present. A missing tag
        // reads 0, which is also NONE.
        if (!(stack.getItem() instanceof WandItem wand) || !wand.arcane) return Rune.NONE;
        return Rune.of(stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY)
                .copyTag().getIntOr(RUNE, 0));
    }

    public static Rune runeItem(ItemStack stack) {
        return stack.is(EssenceOfLightning.RUNE_OF_FIRE.get()) ? Rune.FIRE
                : stack.is(EssenceOfLightning.RUNE_OF_ICE.get()) ? Rune.ICE
                : stack.is(EssenceOfLightning.RUNE_OF_LIFE.get()) ? Rune.LIFE : Rune.NONE;
    }

    /**
     * NONE maps to air, so returnRune would build an air stack; callers only pass real runes.
     */
    public static Item runeItem(Rune rune) {
        return switch (rune) {
            case FIRE -> EssenceOfLightning.RUNE_OF_FIRE.get();
            case ICE -> EssenceOfLightning.RUNE_OF_ICE.get();
            case LIFE -> EssenceOfLightning.RUNE_OF_LIFE.get();
            default -> Items.AIR;
        };
    }

    public static boolean insert(Player player, ItemStack wand, ItemStack runeStack) {
        Rune rune = runeItem(runeStack);
        // All of these must hold: server side, an arcane wand, the offhand stack is a rune, and
        // the wand is empty. Otherwise nothing changes and the method returns false.
        if (player.level().isClientSide() || !(wand.getItem() instanceof WandItem item)
                || !item.arcane || rune == Rune.NONE || rune(wand) != Rune.NONE) return false;
        net.minecraft.world.item.component.CustomData.update(
                net.minecraft.core.component.DataComponents.CUSTOM_DATA, wand,
                tag -> tag.putInt(RUNE, rune.ordinal()));
        // Exactly one rune is consumed from the source stack.
        runeStack.shrink(1);
        refreshLook(wand);
        return true;
    }

    public static boolean extract(Player player, ItemStack wand) {
        if (player.level().isClientSide()) return false;
        Rune rune = rune(wand);
        // Novice and empty wands read NONE here, so nothing is extracted.
        if (rune == Rune.NONE) return false;
        net.minecraft.world.item.component.CustomData.update(
                net.minecraft.core.component.DataComponents.CUSTOM_DATA, wand,
                tag -> tag.remove(RUNE));
        refreshLook(wand);
        returnRune(player, rune);
        return true;
    }

    private static void returnRune(Player player, Rune rune) {
        ItemStack stack = new ItemStack(runeItem(rune));
        // Drops the rune at the player when the inventory cannot take it. The cast relies on
        // callers being on the server.
        if (!player.getInventory().add(stack))
            player.spawnAtLocation((ServerLevel) player.level(), stack);
    }

    public static void refreshLook(ItemStack stack) {
        if (!(stack.getItem() instanceof WandItem item) || !item.arcane) return;
        Rune rune = rune(stack);
        // The rune key, such as "fire" or "none", goes into the string list for model selection.
        CustomModelData model = new CustomModelData(
                List.of(), List.of(), List.of(rune.key()), List.of());
        // Written only when different, so the per-tick refresh does not rewrite an unchanged
        // component.
        if (!model.equals(stack.get(DataComponents.CUSTOM_MODEL_DATA)))
            stack.set(DataComponents.CUSTOM_MODEL_DATA, model);
        // Removing the override lets the default glint behaviour apply again.
        if (rune == Rune.NONE) stack.remove(DataComponents.ENCHANTMENT_GLINT_OVERRIDE);
        else stack.set(DataComponents.ENCHANTMENT_GLINT_OVERRIDE, true);
    }

    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity entity, EquipmentSlot slot) {
        super.inventoryTick(stack, level, entity, slot);
        // Runs on each server inventory tick, keeping the look matched to the stored rune.
        refreshLook(stack);
    }

    public static int wear(Rune rune) {
        return rune == Rune.NONE ? 1 : 4;
    }

    /**
     * Values are in ticks: arcane wands without a rune wait 14, novice wands 18, and FIRE 32 for
     * either kind.
     */
    public static int cooldown(boolean arcane, Rune rune) {
        return switch (rune) {
            case FIRE -> 32;
            case ICE -> 24;
            case LIFE -> 28;
            default -> arcane ? 14 : 18;
        };
    }

    /**
     * Damage is in health points; tooltip halves it into hearts, so FIRE's 5 shows as 2.5.
     */
    public static float damage(boolean arcane, Rune rune) {
        if (rune == Rune.NONE) return arcane ? 3 : 2;
        return rune == Rune.FIRE ? 5.0F : 4.0F;
    }

    public static void consumeWear(Player player, ItemStack wand) {
        if (player.isCreative() || !(player.level() instanceof ServerLevel level)) return;
        Rune rune = rune(wand);
        int damage = wear(rune);
        // The offhand is compared by identity, so only that exact stack counts as offhand;
        // anything else is treated as mainhand.
        EquipmentSlot slot = player.getOffhandItem() == wand
                ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND;
        // A breaking wand hands its socketed rune back to the player.
        wand.hurtAndBreak(damage, level, player instanceof ServerPlayer sp ? sp : null, broken -> {
            // The rune tag is removed from the broken stack before the rune is handed back.
            if (rune != Rune.NONE) {
                net.minecraft.world.item.component.CustomData.update(
                        net.minecraft.core.component.DataComponents.CUSTOM_DATA, broken,
                        tag -> tag.remove(RUNE));
                returnRune(player, rune);
            }
            player.onEquippedItemBroken(broken, slot);
        });
    }

    public static boolean cast(Player player, ItemStack wand) {
        // Any failed check returns false before any cooldown, wear or sound.
        if (!(player.level() instanceof ServerLevel level)
                || !(wand.getItem() instanceof WandItem item)
                || !player.isAlive() || player.isSpectator() || StaffFreeze.frozen(player)
                || player.getCooldowns().isOnCooldown(wand)) return false;
        Rune rune = rune(wand);
        // Refreshed before spawning, so the look matches the rune being cast.
        refreshLook(wand);

        WandBolt bolt = EssenceOfLightning.WAND_BOLT.get().create(
                level, EntitySpawnReason.TRIGGERED);
        if (bolt == null) return false;
        Vec3 direction = player.getLookAngle().normalize();
        bolt.setOwner(player);
        // Arcane wands reach 32 blocks and novice wands 24.
        bolt.configure(rune, damage(item.arcane, rune), item.arcane ? 32.0 : 24.0);
        // The bolt starts half a block ahead of the eyes and moves 1.15 blocks per tick along the
        // look direction.
        bolt.setPos(player.getEyePosition().add(direction.scale(.5)));
        bolt.setDeltaMovement(direction.scale(1.15));
        // If the world refuses the entity, no cooldown or wear is applied.
        if (!level.addFreshEntity(bolt)) return false;

        player.getCooldowns().addCooldown(wand, cooldown(item.arcane, rune));
        consumeWear(player, wand);
        level.playSound(null, player.blockPosition(), SoundEvents.AMETHYST_BLOCK_CHIME,
                SoundSource.PLAYERS, .65F, rune == Rune.NONE ? 1.5F : 1.1F);
        return true;
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        // Clicking a block behaves like a normal use. With no player there is nothing to act on,
        // so it passes.
        return context.getPlayer() == null ? InteractionResult.PASS
                : use(context.getLevel(), context.getPlayer(), context.getHand());
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Only the main hand acts, because the offhand is read as the rune source.
        if (hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
        if (level instanceof ServerLevel serverLevel) {
            ItemStack wand = player.getItemInHand(hand);
            // A plain click on an empty arcane wand with a rune in the offhand inserts it instead
            // of casting. The click still counts as SUCCESS if the insert fails.
            if (arcane && !player.isShiftKeyDown() && rune(wand) == Rune.NONE
                    && runeItem(player.getOffhandItem()) != Rune.NONE) {
                if (insert(player, wand, player.getOffhandItem())) {
                    player.sendOverlayMessage(Component.translatable(
                            "wand.essenceoflightning.inserted", Component.translatable(
                            "wand.essenceoflightning.rune." + rune(wand).key())));
                    serverLevel.playSound(null, player.blockPosition(),
                            SoundEvents.AMETHYST_BLOCK_RESONATE, SoundSource.PLAYERS, .8F, 1.3F);
                }
                return InteractionResult.SUCCESS;
            }
            // Sneaking never casts. A novice wand shows a message, a socketed wand extracts, and
            // an empty wand tries the offhand, showing a hint on failure.
            if (player.isShiftKeyDown()) {
                if (!arcane)
                    player.sendOverlayMessage(Component.translatable(
                            "wand.essenceoflightning.novice_no_rune"));
                else if (rune(wand) != Rune.NONE) {
                    extract(player, wand);
                    player.sendOverlayMessage(Component.translatable(
                            "wand.essenceoflightning.extracted"));
                } else if (insert(player, wand, player.getOffhandItem()))
                    player.sendOverlayMessage(Component.translatable(
                            "wand.essenceoflightning.inserted", Component.translatable(
                            "wand.essenceoflightning.rune." + rune(wand).key())));
                else
                    player.sendOverlayMessage(Component.translatable(
                            "wand.essenceoflightning.insert_hint"));
            } else cast(player, wand);
        }
        // SUCCESS is returned for every main-hand use on either side, even when cast failed, for
        // example on cooldown.
        return InteractionResult.SUCCESS;
    }

    public static void tooltip(ItemTooltipEvent event) {
        // Adds a rune status line, the spell description and damage in hearts. Arcane wands also
        // get a controls line naming the staff keybind, plus a wear warning when a rune is
        // socketed.
        if (!(event.getItemStack().getItem() instanceof WandItem item)) return;
        Rune rune = rune(event.getItemStack());
        event.getToolTip().add(Component.translatable(
                "wand.essenceoflightning.rune_status", Component.translatable(
                "wand.essenceoflightning.rune." + rune.key())).withStyle(ChatFormatting.GOLD));
        event.getToolTip().add(Component.translatable(
                "wand.essenceoflightning.spell." + rune.key())
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        event.getToolTip().add(Component.translatable("wand.essenceoflightning.damage",
                damage(item.arcane, rune) / 2F).withStyle(ChatFormatting.GRAY));
        if (item.arcane) {
            event.getToolTip().add(Component.translatable(
                    "wand.essenceoflightning.controls",
                    Component.keybind("key.essenceoflightning.staff"))
                    .withStyle(ChatFormatting.DARK_GRAY));
            if (rune != Rune.NONE) event.getToolTip().add(Component.translatable(
                    "wand.essenceoflightning.wear").withStyle(ChatFormatting.RED));
        }
    }
}
