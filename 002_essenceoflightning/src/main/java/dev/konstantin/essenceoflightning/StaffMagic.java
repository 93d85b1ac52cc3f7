/*
 * Runs the three staff kinds on the server. A cast checks the held staff and a per-kind ready tick
 * kept in the player's persistent data, then stores a new ready tick. It then heals nearby
 * players, launches fireballs, or freezes nearby creatures and lays ice. Event hooks send melee
 * hits through the same held-staff checks, freeze or ignite on damage, report attacks made by
 * frozen entities, thaw ice each level tick, and carry ready ticks over to a cloned player.
 * Remaining cooldowns come from game time, so sync rebuilds item cooldowns and StaffNetwork.show
 * sends the numbers to the client.
 */
package dev.konstantin.essenceoflightning;

import java.util.Locale;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;

public final class StaffMagic {
    /**
     * All durations here are game ticks at 20 per second, so COOLDOWN is three minutes and
     * FIRE_COOLDOWN forty seconds.
     */
    public static final int COOLDOWN = 3600;
    public static final int FIRE_COOLDOWN = 800;
    public static final int REGEN_TICKS = 240;
    public static final int BLIZZARD_TICKS = 140;
    public static final int HIT_FREEZE = 4;
    public static final int HIT_RECOVERY = 0;

    private StaffMagic() {
    }

    /**
     * The main hand is checked first, so a staff in each hand yields the main-hand one. Returns
     * ItemStack.EMPTY when neither hand holds a staff, which callers test with isEmpty.
     */
    public static ItemStack held(Player player) {
        if (player.getMainHandItem().getItem() instanceof StaffItem)
            return player.getMainHandItem();
        if (player.getOffhandItem().getItem() instanceof StaffItem)
            return player.getOffhandItem();
        return ItemStack.EMPTY;
    }

    /**
     * The key stores the absolute game tick at which the kind becomes ready, for example
     * magictools_staff_ice_ready for ICE. Locale.ROOT keeps the lowercasing the same on any system
     * locale.
     */
    public static String cooldownKey(StaffItem.Kind kind) {
        return "magictools_staff_" + kind.name().toLowerCase(Locale.ROOT) + "_ready";
    }

    public static int cooldown(StaffItem.Kind kind) {
        return kind == StaffItem.Kind.FIRE ? FIRE_COOLDOWN : COOLDOWN;
    }

    public static Item item(StaffItem.Kind kind) {
        return switch (kind) {
            case LIFE -> EssenceOfLightning.LIFE_STAFF.get();
            case ICE -> EssenceOfLightning.ICE_STAFF.get();
            case FIRE -> EssenceOfLightning.FIRE_STAFF.get();
        };
    }

    /**
     * A missing key reads as 0, so a staff never used is ready. The result is clamped to
     * 0..cooldown(kind). For example, a LIFE ready tick of 5000 at now 2000 gives min(3600, 3000)
     * = 3000, and a stored tick far ahead still reports at most the full cooldown.
     */
    public static long remaining(Player player, StaffItem.Kind kind, long now) {
        long ready = player.getPersistentData().getLongOr(cooldownKey(kind), 0L);
        return Math.max(0L, Math.min(cooldown(kind), ready - now));
    }

    /**
     * Compares squared distances, so no square root is needed. This trims the cubic bounding-box
     * queries below to a sphere.
     */
    public static boolean within(Entity source, Entity target, double radius) {
        return source.distanceToSqr(target) <= radius * radius;
    }

    /**
     * Gives Regeneration at amplifier 9 for REGEN_TICKS to every living, non-spectator player
     * within 5 blocks, and returns how many were affected. The filter does not exclude the caster,
     * who is at distance 0 and is counted too.
     */
    public static int applyLife(ServerLevel level, Player player) {
        double radius = 5.0;
        int affected = 0;
        for (Player target : level.getEntitiesOfClass(Player.class, player.getBoundingBox().inflate(radius),
                p -> p.isAlive() && !p.isSpectator() && within(player, p, radius))) {
            target.addEffect(new MobEffectInstance(MobEffects.REGENERATION, REGEN_TICKS, 9, false, true, true));
            level.sendParticles(ParticleTypes.HEART, target.getX(), target.getY() + 1.0, target.getZ(), 7, 0.4, 0.5,
                    0.4, 0.01);
            affected++;
        }
        return affected;
    }

    /**
     * Returns false with no side effects when the level is not a server level, no staff is held,
     * or the player is dead, spectating or frozen. It also returns false while the kind is still
     * cooling down.
     */
    public static boolean activate(Player player) {
        ItemStack stack = held(player);
        if (!(player.level() instanceof ServerLevel level) || stack.isEmpty() || !player.isAlive()
                || player.isSpectator() || StaffFreeze.frozen(player))
            return false;

        StaffItem staff = (StaffItem) stack.getItem();
        long now = level.getGameTime();
        if (remaining(player, staff.kind(), now) > 0L)
            return false;

        // The ready tick is stored before the effect runs. The same span goes on the item cooldown
        // so the client shows the staff as recharging.
        int cooldown = cooldown(staff.kind());
        player.getPersistentData().putLong(cooldownKey(staff.kind()), now + cooldown);
        player.getCooldowns().addCooldown(stack, cooldown);

        StaffVisuals.cast(level, player, staff.kind());
        if (staff.kind() == StaffItem.Kind.LIFE) {
            applyLife(level, player);
            player.playSound(SoundEvents.AMETHYST_BLOCK_RESONATE, 1.0F, 1.5F);
        } else if (staff.kind() == StaffItem.Kind.FIRE) {
            fireballs(level, player);
            player.playSound(SoundEvents.BLAZE_SHOOT, 1.2F, 1.0F);
        } else {
            // Ice freezes every other living, non-spectator entity within 10 blocks for
            // BLIZZARD_TICKS. It then hands StaffIceData the rounded radius 10 and the expiry tick
            // now + 140, which the level tick later passes to thaw.
            double radius = 10.0;
            for (LivingEntity target : level.getEntitiesOfClass(LivingEntity.class, player.getBoundingBox().inflate(radius),
                    e -> e != player && e.isAlive() && !e.isSpectator() && within(player, e, radius)))
                StaffFreeze.freeze(target, BLIZZARD_TICKS);
            StaffIceData.get(level).cover(level, player.blockPosition(), (int) Math.round(radius),
                    now + BLIZZARD_TICKS);
            level.sendParticles(ParticleTypes.SNOWFLAKE, player.getX(), player.getY() + 1.0, player.getZ(), 160,
                    radius / 2.0, 2, radius / 2.0, 0.06);
            player.playSound(SoundEvents.GLASS_BREAK, 1.0F, 0.65F);
        }

        // Sends the new remaining ticks right away so the client display matches the cast.
        if (player instanceof ServerPlayer server)
            StaffNetwork.show(server);
        return true;
    }

    /**
     * Returns true for any attack by a frozen player and for any main-hand life-staff hit on a
     * player; other attacks return false. On the server, a life-staff hit on a living ally at 90%
     * or more attack strength heals the ally and restarts the attack timer.
     */
    public static boolean attack(AttackEntityEvent event) {
        Player player = event.getEntity();
        if (StaffFreeze.frozen(player))
            return true;
        if (!(event.getTarget() instanceof Player ally) || !(player.getMainHandItem().getItem() instanceof StaffItem staff)
                || staff.kind() != StaffItem.Kind.LIFE)
            return false;

        // These hits still return true but give no heal.
        if (player.level().isClientSide() || !ally.isAlive() || ally.isSpectator())
            return true;
        // Healing shares the vanilla attack cooldown.
        if (player.getAttackStrengthScale(0.0F) < 0.9F)
            return true;

        ally.heal(1.0F); // Exactly one half-heart.
        player.resetAttackStrengthTicker();
        if (player.level() instanceof ServerLevel level)
            level.sendParticles(ParticleTypes.HEART, ally.getX(), ally.getY() + 1.0, ally.getZ(), 5, 0.3, 0.4, 0.3,
                    0.01);
        return true;
    }

    /**
     * Either hand counts here, unlike attack, which looks only at the main hand.
     */
    public static boolean heldForHit(Player player, StaffItem.Kind kind) {
        return (player.getMainHandItem().getItem() instanceof StaffItem staff && staff.kind() == kind)
                || (player.getOffhandItem().getItem() instanceof StaffItem other && other.kind() == kind);
    }

    public static boolean iceHeldForHit(Player player) { return heldForHit(player, StaffItem.Kind.ICE); }

    public static boolean hitReady(Player player, long now) { return true; }

    /**
     * Spawns up to three fireballs, turned -7, 0 and +7 degrees of yaw around the look direction.
     * Each starts 0.6 blocks ahead of the eyes at speed 0.9. A null from create skips that shot,
     * and only shots added to the level are counted.
     */
    public static int fireballs(ServerLevel level, Player player) {
        Vec3 direction = player.getLookAngle().normalize();
        int spawned = 0;
        for (int i = -1; i <= 1; i++) {
            double angle = Math.toRadians(i * 7);
            double cos = Math.cos(angle), sin = Math.sin(angle);
            // Only x and z are rotated and y is kept before renormalizing. For i = 1 and a look of
            // (1, 0, 0), the result is (cos 7°, 0, sin 7°), about (0.993, 0, 0.122).
            Vec3 side = new Vec3(direction.x * cos - direction.z * sin, direction.y,
                    direction.x * sin + direction.z * cos).normalize();
            StaffFireball shot = EssenceOfLightning.STAFF_FIREBALL.get().create(level, EntitySpawnReason.TRIGGERED);
            if (shot == null) continue;
            shot.setOwner(player);
            shot.setPos(player.getEyePosition().add(direction.scale(0.6)));
            shot.setDeltaMovement(side.scale(0.9));
            if (level.addFreshEntity(shot)) spawned++;
        }
        return spawned;
    }

    /**
     * Acts only on server-side damage with a positive amount whose source entity is a player. A
     * direct hit while holding an ice staff in either hand freezes the victim for HIT_FREEZE ticks
     * with ice particles. The fire check does not need a direct hit, so projectile damage from a
     * fire-staff holder also ignites the victim for 10 ticks.
     */
    public static void damaged(LivingDamageEvent event) {
        if (event.getEntity().level().isClientSide() || event.getAmount() <= 0.0F
                || !(event.getSource().getEntity() instanceof Player player))
            return;
        if (event.getSource().getDirectEntity() == player && iceHeldForHit(player)) {
            StaffFreeze.freeze(event.getEntity(), HIT_FREEZE);
            StaffVisuals.iceHit((ServerLevel) player.level(), event.getEntity());
        }
        if (heldForHit(player, StaffItem.Kind.FIRE)) {
            event.getEntity().igniteForTicks(10);
            ((ServerLevel) player.level()).sendParticles(ParticleTypes.FLAME, event.getEntity().getX(),
                    event.getEntity().getY() + 0.6, event.getEntity().getZ(), 8, 0.25, 0.35, 0.25, 0.02);
        }
    }

    /**
     * Only the direct attacker is tested, so hits whose direct entity is a projectile, which is
     * not a LivingEntity, return false.
     */
    public static boolean outgoing(LivingAttackEvent event) {
        return event.getSource().getDirectEntity() instanceof LivingEntity living && StaffFreeze.frozen(living);
    }

    /**
     * Passes each server level's current game time to StaffIceData.thaw, which pairs with the
     * expiry tick given to cover.
     */
    public static void levelTick(TickEvent.LevelTickEvent.Post event) {
        if (event.level() instanceof ServerLevel level)
            StaffIceData.get(level).thaw(level, level.getGameTime());
    }

    /**
     * For each kind with ticks left and no item cooldown showing, adds one on a fresh stack of
     * that staff item. A status packet is then sent if a staff is held or any kind is still
     * cooling down.
     */
    public static void sync(Player player) {
        if (!(player instanceof ServerPlayer server))
            return;
        long now = player.level().getGameTime();
        for (StaffItem.Kind kind : StaffItem.Kind.values()) {
            ItemStack display = new ItemStack(item(kind));
            int remaining = (int) remaining(player, kind, now);
            if (remaining > 0 && !player.getCooldowns().isOnCooldown(display))
                player.getCooldowns().addCooldown(display, remaining);
        }
        if (!held(player).isEmpty() || remaining(player, StaffItem.Kind.LIFE, now) > 0L
                || remaining(player, StaffItem.Kind.ICE, now) > 0L || remaining(player, StaffItem.Kind.FIRE, now) > 0L)
            StaffNetwork.show(server);
    }

    /**
     * Copies each kind's ready tick from the old player to the new one, writing 0 when none was
     * stored. This keeps cooldowns across the clone.
     */
    public static void clone(PlayerEvent.Clone event) {
        for (StaffItem.Kind kind : StaffItem.Kind.values()) {
            String key = cooldownKey(kind);
            event.getEntity().getPersistentData().putLong(key,
                    event.getOriginal().getPersistentData().getLongOr(key, 0L));
        }
    }
}
