/*
 * Supplies the thunder axe's on-hit stun strike, its one-ingot anvil repair, held storm crystal
 * sparks, tooltips, two tool materials and the stun effect. damaged is the entry point for hits:
 * it filters melee damage through SwordAbilities and passes attacker, target and weapon to strike.
 * strike keeps a per-attacker 20-tick cooldown in the attacker's persistent data under READY,
 * calls ElectricDamage.strike, then freezes the target and stuns non-players. The Stun effect's
 * tick handler keeps zeroing movement while it lasts, and stunned reports either the electric or
 * the yeti stun.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.ChatFormatting;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AnvilMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityStruckByLightningEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

public final class ThunderEquipment {
    /**
     * Item tag used as the repair ingredient of both materials.
     */
    public static final TagKey<Item> INGOTS = TagKey.create(Registries.ITEM, Identifier.fromNamespaceAndPath("essenceoflightning", "thunder_ingots"));
    /**
     * In ToolMaterial order: diamond-tier drop limits, 320 durability, mining speed 13, 4 bonus
     * attack damage, enchantability 16.
     */
    public static final ToolMaterial TOOLS = new ToolMaterial(BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 320, 13.0F, 4.0F, 16, INGOTS);
    /**
     * Same tier and repair tag with 2031 durability, speed 8, 3 bonus damage and enchantability
     * 15.
     */
    public static final ToolMaterial MATERIAL = new ToolMaterial(BlockTags.INCORRECT_FOR_DIAMOND_TOOL, 2031, 8.0F, 3.0F, 15, INGOTS);
    /**
     * Persistent-data key holding the game tick from which the attacker may strike again.
     */
    private static final String READY = "magictools_thunder_axe_ready";

    private ThunderEquipment() {}

    /**
     * True for a living, alive entity with either stun effect; orElseThrow fails if an effect
     * holder is not bound.
     */
    public static boolean stunned(Entity entity) {
        return entity instanceof LivingEntity living && living.isAlive()
                && (living.hasEffect(EssenceOfLightning.ELECTRIC_STUN.getHolder().orElseThrow())
                || living.hasEffect(EssenceOfLightning.YETI_STUN.getHolder().orElseThrow()));
    }

    public static boolean strike(LivingEntity attacker, LivingEntity target, ItemStack weapon) {
        // Runs only server-side, for the thunder axe, on a living target other than the attacker;
        // a rejection returns false without touching the cooldown.
        if (!(attacker.level() instanceof ServerLevel level) || !weapon.is(EssenceOfLightning.THUNDER_AXE.get())
                || !target.isAlive() || target == attacker) return false;
        long now = level.getGameTime();
        long ready = attacker.getPersistentData().getLongOr(READY, 0L);
        // Still on cooldown; a stored time far in the future (e.g. after a clock change) is ignored
        if (now < ready && ready - now <= 20L) return false;
        // A strike at tick 1000 stores 1020, so the next can land at tick 1020 or later.
        attacker.getPersistentData().putLong(READY, now + 20L);

        ElectricDamage.strike(level, target, attacker, true);
        // Players skip the 40-tick stun effect but are still halted below.
        if (!(target instanceof Player)) target.addEffect(new MobEffectInstance(
                EssenceOfLightning.ELECTRIC_STUN.getHolder().orElseThrow(), 40, 0, false, false, true));
        target.stopUsingItem();
        target.setDeltaMovement(Vec3.ZERO);
        if (target instanceof Mob mob) mob.getNavigation().stop();
        // A server player's client controls its own movement, so the zeroed velocity is sent to it
        // in a motion packet.
        if (target instanceof ServerPlayer player) player.connection.send(new ClientboundSetEntityMotionPacket(target));
        // Player attackers also get a 20-tick item cooldown, matching the stored one.
        if (attacker instanceof Player player) player.getCooldowns().addCooldown(weapon, 20);
        // 18 sparks centred at 60% of the target's height, spread over 30% of it vertically.
        level.sendParticles(ParticleTypes.ELECTRIC_SPARK, target.getX(), target.getY() + target.getBbHeight() * 0.6,
                target.getZ(), 18, 0.35, target.getBbHeight() * 0.3, 0.35, 0.1);
        return true;
    }

    public static boolean protectOwner(EntityStruckByLightningEvent event) {
        // True only when a player is struck by a bolt whose persistent data has the safe-weapon
        // flag set.
        return event.getEntity() instanceof Player && event.getLightning().getPersistentData()
                .getBooleanOr("magictools_safe_weapon_lightning", false);
    }

    public static void damaged(LivingDamageEvent event) {
        // Only positive melee damage by a living attacker reaches strike; its boolean result is
        // discarded here.
        if (event.getAmount() > 0.0F && SwordAbilities.melee(event.getSource())
                && event.getSource().getEntity() instanceof LivingEntity attacker) {
            strike(attacker, event.getEntity(), SwordAbilities.weapon(event.getSource()));
        }
    }

    public static boolean repair(AnvilUpdateEvent event) {
        // Applies only to a damaged thunder axe with a thunder ingot in the right slot.
        if (!event.getLeft().is(EssenceOfLightning.THUNDER_AXE.get())
                || !event.getRight().is(EssenceOfLightning.THUNDER_INGOT.get())
                || !event.getLeft().isDamaged()) return false;
        // One ingot restores full durability: the output is a single-item copy with damage reset
        // to 0.
        ItemStack output = event.getLeft().copyWithCount(1);
        output.setDamageValue(0);
        // A non-blank rename from the anvil text field becomes the custom name.
        if (event.getName() != null && !event.getName().isBlank()) output.set(DataComponents.CUSTOM_NAME, Component.literal(event.getName()));
        // The output's stored repair cost is raised by the vanilla step and capped at 31.
        output.set(DataComponents.REPAIR_COST, Math.min(31, AnvilMenu.calculateIncreasedRepairCost(output.getOrDefault(DataComponents.REPAIR_COST, 0))));
        event.setOutput(output);
        // Consumes exactly one ingot from the right stack.
        event.setMaterialCost(1);
        // Experience cost is 3 plus the input's prior repair cost, capped at 39: prior 0 gives 3,
        // prior 40 gives 39.
        event.setCost(Math.min(39, 3 + event.getLeft().getOrDefault(DataComponents.REPAIR_COST, 0)));
        return false;
    }

    public static void held(TickEvent.PlayerTickEvent.Post event) {
        Player player = event.player();
        // Server side only, on every 12th tick of the player's tick count; either hand holding the
        // crystal is enough.
        if (!(player.level() instanceof ServerLevel level) || player.tickCount % 12 != 0) return;
        if (player.getMainHandItem().is(EssenceOfLightning.STORM_CRYSTAL.get())
                || player.getOffhandItem().is(EssenceOfLightning.STORM_CRYSTAL.get())) {
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, player.getX(), player.getY() + 1.0,
                    player.getZ(), 2, 0.35, 0.25, 0.35, 0.015);
        }
    }

    public static void tooltip(ItemTooltipEvent event) {
        if (!event.getItemStack().is(EssenceOfLightning.THUNDER_AXE.get())) return;
        event.getToolTip().add(Component.translatable("tooltip.essenceoflightning.thunder_axe").withStyle(ChatFormatting.LIGHT_PURPLE));
        event.getToolTip().add(Component.translatable("tooltip.essenceoflightning.thunder_repair").withStyle(ChatFormatting.GRAY));
    }

    public static final class Stun extends MobEffect {
        public Stun() {
            super(MobEffectCategory.HARMFUL, 0xA78BFF, ParticleTypes.ELECTRIC_SPARK);
        }

        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            return true;
        }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            // Cancels item use and zeroes velocity each tick; sparks appear when the entity's tick
            // count is a multiple of 5.
            entity.stopUsingItem();
            entity.setDeltaMovement(Vec3.ZERO);
            if (entity.tickCount % 5 == 0) level.sendParticles(ParticleTypes.ELECTRIC_SPARK, entity.getX(),
                    entity.getEyeY(), entity.getZ(), 3, 0.25, 0.12, 0.25, 0.025);
            // Returning true keeps the effect active.
            return true;
        }
    }
}
