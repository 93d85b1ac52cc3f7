/*
 * A zero-gravity thrown spell bolt. It keeps its rune ordinal in synced entity data, and keeps
 * damage, range, distance travelled and the UUIDs it has already hit on the server. WandItem.cast
 * creates it and calls configure before spawning it. On an entity hit, impact applies magic damage
 * and the rune's side effect. A fire bolt then arcs onward, and an ice bolt keeps flying until
 * three entities are struck. tick removes the bolt after 80 ticks or once its travel reaches
 * range. Save and load persist all of this, clamping damage and range on load.
 */
package dev.konstantin.essenceoflightning;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.throwableitemprojectile.ThrowableItemProjectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class WandBolt extends ThrowableItemProjectile {
    /**
     * Synced so the client can pick the right trail particle in tick. It is stored as an ordinal,
     * and Rune.of turns unknown values into NONE.
     */
    private static final EntityDataAccessor<Integer> RUNE =
            SynchedEntityData.defineId(WandBolt.class, EntityDataSerializers.INT);

    private float damage = 2.0F;
    private double range = 24.0;
    private double travelled;
    /**
     * UUIDs already hit by this bolt. eligible rejects them, so a piercing ice bolt or a fire arc
     * never hits the same target twice.
     */
    private final Set<UUID> struck = new HashSet<>();

    public WandBolt(EntityType<? extends WandBolt> type, net.minecraft.world.level.Level level) {
        super(type, level);
    }

    @Override
    protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(RUNE, 0);
    }

    @Override
    protected net.minecraft.world.item.Item getDefaultItem() {
        return Items.AMETHYST_SHARD;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.0;
    }

    public WandItem.Rune rune() {
        return WandItem.Rune.of(entityData.get(RUNE));
    }

    public float spellDamage() {
        return damage;
    }

    /**
     * Sets the display item too: ICE shows prismarine crystals, FIRE a fire charge, LIFE an
     * emerald, and anything else an amethyst shard.
     */
    public void configure(WandItem.Rune rune, float damage, double range) {
        entityData.set(RUNE, rune.ordinal());
        this.damage = damage;
        this.range = range;
        setItem(new ItemStack(rune == WandItem.Rune.ICE ? Items.PRISMARINE_CRYSTALS
                : rune == WandItem.Rune.FIRE ? Items.FIRE_CHARGE
                : rune == WandItem.Rune.LIFE ? Items.EMERALD : Items.AMETHYST_SHARD));
    }

    /**
     * A target must be a living, alive non-spectator that is not the owner and not already struck.
     * It must not be a tamed animal whose owner equals the bolt's owner, which with a null owner
     * also excludes animals without an owner. It must not be a player the owner may not harm, and
     * it must not be allied to the owner.
     */
    public boolean eligible(Entity target) {
        return target instanceof LivingEntity living && living.isAlive() && !living.isSpectator()
                && target != getOwner() && !struck.contains(target.getUUID())
                && !(target instanceof TamableAnimal tame && tame.getOwner() == getOwner())
                && !(getOwner() instanceof Player owner && target instanceof Player other
                && !owner.canHarmPlayer(other))
                && (getOwner() == null || !getOwner().isAlliedTo(target));
    }

    @Override
    protected boolean canHitEntity(Entity target) {
        // Ineligible entities are ignored by collision, so the bolt passes through them instead of
        // stopping.
        return eligible(target) && super.canHitEntity(target);
    }

    private boolean visible(ServerLevel level, Vec3 from, Vec3 to) {
        // Casts a ray against block colliders, ignoring fluids, and counts as visible only when
        // nothing was hit.
        return level.clip(new ClipContext(from, to, ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).getType() == net.minecraft.world.phys.HitResult.Type.MISS;
    }

    /**
     * The target is marked struck before hurting it, so a hit that deals no damage still uses up
     * that target. Particles appear either way. Slowness lasts 60 ticks at amplifier 1, and the
     * LIFE heal of 1.0 is half a heart.
     */
    public boolean impact(ServerLevel level, LivingEntity target, float amount) {
        if (!eligible(target)) return false;
        struck.add(target.getUUID());
        boolean hurt = target.hurtServer(level, level.damageSources().indirectMagic(this, getOwner()), amount);
        if (hurt) {
            if (rune() == WandItem.Rune.ICE) target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, 60, 1));
            if (rune() == WandItem.Rune.LIFE && getOwner() instanceof LivingEntity owner && owner.isAlive())
                owner.heal(1.0F);
        }
        particles(level, target.position().add(0, target.getBbHeight() * .5, 0), 14);
        return hurt;
    }

    @Override
    protected void onHitEntity(EntityHitResult result) {
        // Server only. A non-living entity gets no effect here, though onHit still discards the
        // bolt.
        if (!(level() instanceof ServerLevel level) || !(result.getEntity() instanceof LivingEntity first)) return;
        impact(level, first, damage);
        if (rune() != WandItem.Rune.FIRE) return;

        // Fire arcs to up to two more nearby visible targets, weakening with each jump.
        LivingEntity from = first;
        float amount = damage;
        // Each of at most two jumps searches up to 6 blocks (36 squared) from the last target,
        // needing a clear eye-to-eye line, and takes the nearest. Damage 5 gives hits of 5, 3.5
        // and 2.45.
        for (int i = 0; i < 2; i++) {
            // Copied to a local that never changes, so the filter lambda and comparator can
            // capture it.
            LivingEntity origin = from;
            LivingEntity next = level.getEntitiesOfClass(LivingEntity.class, origin.getBoundingBox().inflate(6.0),
                    candidate -> eligible(candidate) && origin.distanceToSqr(candidate) <= 36.0
                            && visible(level, origin.getEyePosition(), candidate.getEyePosition()))
                    .stream().min(Comparator.comparingDouble(origin::distanceToSqr)).orElse(null);
            // The chain ends at the first jump that finds no candidate.
            if (next == null) return;
            // Steps 0 to 12 inclusive draw 13 particles, covering both endpoints of the arc.
            for (int step = 0; step <= 12; step++)
                particles(level, origin.getEyePosition().lerp(next.getEyePosition(), step / 12.0), 1);
            amount *= .7F;
            impact(level, next, amount);
            from = next;
        }
    }

    @Override
    protected void onHit(HitResult result) {
        // super.onHit runs onHitEntity first, so struck already counts the new target. An ice bolt
        // hitting its first mob has size 1 and flies on; its third hit discards it. Block hits and
        // non-ice entity hits always discard.
        super.onHit(result);
        // Ice bolts pierce entities until three have been struck.
        if (!level().isClientSide() && (result.getType() != HitResult.Type.ENTITY
                || rune() != WandItem.Rune.ICE || struck.size() >= 3)) discard();
    }

    @Override
    protected void onHitBlock(BlockHitResult result) {
        // Only draws particles; removal is left to onHit.
        if (level() instanceof ServerLevel level) particles(level, result.getLocation(), 12);
    }

    private void particles(ServerLevel level, Vec3 center, int count) {
        level.sendParticles(particle(), center.x, center.y, center.z,
                count, .12, .12, .12, .025);
    }

    private SimpleParticleType particle() {
        return switch (rune()) {
            case FIRE -> ParticleTypes.FLAME;
            case ICE -> ParticleTypes.SNOWFLAKE;
            case LIFE -> ParticleTypes.HAPPY_VILLAGER;
            default -> ParticleTypes.END_ROD;
        };
    }

    @Override
    public void tick() {
        // Adds this tick's velocity before super.tick moves the bolt. The bolt ends at whichever
        // comes first, reaching range or 80 ticks.
        travelled += getDeltaMovement().length();
        super.tick();
        if (level().isClientSide()) {
            for (int i = 0; i < 3; i++) {
                // Three trail particles sit at the current position and at one third and two
                // thirds of a tick's motion behind it.
                Vec3 tail = position().subtract(getDeltaMovement().scale(i / 3.0));
                level().addParticle(particle(), tail.x, tail.y, tail.z, 0, 0, 0);
            }
        } else if (tickCount >= 80 || travelled >= range) discard();
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putInt("WandRune", rune().ordinal());
        output.putFloat("WandDamage", damage);
        output.putDouble("WandRange", range);
        output.putDouble("WandTravel", travelled);
        output.store("WandHits", UUIDUtil.CODEC.listOf(), new ArrayList<>(struck));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Going through configure also restores the synced rune and display item. Damage is
        // clamped to 0–5 and range to 1–32, with defaults matching the field initialisers.
        configure(WandItem.Rune.of(input.getIntOr("WandRune", 0)),
                Math.clamp(input.getFloatOr("WandDamage", 2.0F), 0.0F, 5.0F),
                Math.clamp(input.getDoubleOr("WandRange", 24.0), 1.0, 32.0));
        travelled = Math.max(0.0, input.getDoubleOr("WandTravel", 0.0));
        // Cleared first, so loaded hits replace the current set rather than merging into it.
        struck.clear();
        struck.addAll(input.read("WandHits", UUIDUtil.CODEC.listOf()).orElse(List.of()));
    }
}
