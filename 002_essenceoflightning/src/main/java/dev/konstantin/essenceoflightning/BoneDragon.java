/*
 * Skeletal CompanionDragon with two modes chosen by isTame(). While untamed and carrying a living
 * DragonRiderSkeleton, customServerAiStep drives it directly each server tick: it points the rider
 * at a noticed player, picks a landing spot with groundNear and flies there, or circles skyHome
 * when nobody is seen. beginPatrol records that home and the original rider. With the rider gone
 * it settles and can be tamed by feeding spirit essence, counted per feeder in spiritFeeds; once
 * tamed it defers to the parent AI. Its own combat and breath hooks do nothing, and save data
 * keeps the patrol, feeding and loot state.
 */
package dev.konstantin.essenceoflightning;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

// Skeletal dragon that carries a skeleton rider toward players it notices.
// Once the rider is gone it can be tamed with spirit essence.
public final class BoneDragon extends CompanionDragon {
    public static final float SIZE = 0.9f;
    /**
     * HEALTH is reapplied as the base max health on every load; TAME_FEEDS is how many consecutive
     * essences one player must feed.
     */
    public static final int HEALTH = 90, TAME_FEEDS = 4;
    /**
     * Counts feeds by feeder only; a different player starts the count again from zero.
     */
    private int spiritFeeds;
    /**
     * originalRider keeps the first skeleton unable to hurt this dragon even after it dismounts.
     */
    private UUID feeder, originalRider;
    /**
     * skyHome is the centre of the idle orbit; approach is the current landing spot near the
     * target, or null.
     */
    private Vec3 skyHome, approach;
    private boolean freed, lootDropped;

    public BoneDragon(EntityType<? extends BoneDragon> type, Level level) {
        // Starts saddled; readAdditionalSaveData saddles it again when saddleKind() is 0.
        super(type, level); setSaddled(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return CompanionDragon.createAttributes()
                .add(Attributes.MAX_HEALTH, HEALTH).add(Attributes.ARMOR, 0)
                .add(Attributes.ATTACK_DAMAGE, 0).add(Attributes.MOVEMENT_SPEED, .27)
                .add(Attributes.FOLLOW_RANGE, 192);
    }

    @Override public float sizeFraction() { return SIZE; }
    @Override protected double flightSpeed() { return .60; }
    @Override protected double flightRiseSpeed() { return .43; }
    @Override protected float getRiddenSpeed(Player player) { return .16f; }
    public int spiritFeeds() { return spiritFeeds; }
    public boolean hasEnemyRider() { return getPassengers().stream()
            .anyMatch(rider -> rider instanceof DragonRiderSkeleton &&
            rider.isAlive()); }
    @Override public boolean belongsTo(Player player) {
        // While untamed, it counts as any player's once no living skeleton rides it.
        return isTame() ? super.belongsTo(player) : !hasEnemyRider();
    }
    @Override public boolean canAddPassenger(Entity passenger) {
        // A skeleton may board only an untamed, empty, live dragon, and while one rides no other
        // passenger is let on.
        if (passenger instanceof DragonRiderSkeleton) return !isTame() &&
                getPassengers().isEmpty() && !isRemoved();
        return !hasEnemyRider() && super.canAddPassenger(passenger);
    }

    // The bone dragon never picks or attacks targets itself.
    @Override protected boolean validEnemy(LivingEntity entity) { return false; }
    @Override public boolean doHurtTarget(ServerLevel level, Entity entity) {
        return false;
    }
    @Override protected void mountedBreath(ServerLevel level, Player player) {}
    @Override protected void directedFlame(ServerLevel level) {}
    @Override protected void hornBreath(ServerLevel level, Vec3 look) {}
    @Override
    public void control(Player rider, boolean up, boolean down, boolean left,
            boolean right, boolean jump) {
        // The right input is always replaced with false before reaching the parent control.
        super.control(rider, up, down, left, false, jump);
    }
    @Override public boolean isFood(ItemStack stack) {
        return stack.is(EssenceOfLightning.SPIRIT_ESSENCE.get());
    }

    public void beginPatrol() {
        // The skeleton must already be a passenger here, otherwise originalRider stays as it was.
        skyHome = position(); freed = false; getPassengers().stream()
                .filter(rider -> rider instanceof DragonRiderSkeleton)
                .findFirst().ifPresent(rider -> originalRider = rider.getUUID());
        setFlying(true); syncRiderSeat();
    }

    // Keeps a skeleton rider on its seat.
    void syncRiderSeat() {
        // Runs every tick from tick(), so each skeleton passenger is placed on its seat again.
        for (Entity rider : getPassengers()) if (rider instanceof DragonRiderSkeleton)
            positionRider(rider);
    }

    @Override public void tick() {
        super.tick();
        syncRiderSeat();
    }

    @Override public boolean isInvulnerableTo(ServerLevel level,
            DamageSource damage) {
        // Hits from a skeleton riding this dragon, or from the recorded original rider, are
        // ignored.
        return (damage.getEntity() instanceof DragonRiderSkeleton rider &&
                (rider.getVehicle() == this ||
                rider.getUUID().equals(originalRider))) ||
                super.isInvulnerableTo(level, damage);
    }

    @Override protected SoundEvent getAmbientSound() {
        return SoundEvents.SKELETON_HORSE_AMBIENT;
    }
    @Override protected SoundEvent getHurtSound(DamageSource damage) {
        return SoundEvents.SKELETON_HORSE_HURT;
    }
    @Override protected SoundEvent getDeathSound() {
        return SoundEvents.SKELETON_HORSE_DEATH;
    }

    // Notices players within 96 blocks horizontally and 240 vertically that
    // are in clear line of sight.
    public boolean notices(Player player) {
        if (!player.isAlive() || player.isCreative() || player.isSpectator() ||
                player.level() != level() || position().subtract(
                player.position()).horizontalDistanceSqr() > 96D * 96D
                || Math.abs(getY() - player.getY()) > 240D) return false;
        // Line of sight runs eye to eye against block colliders, ignoring fluids; any block hit
        // fails the check.
        return level().clip(new ClipContext(getEyePosition(),
                player.getEyePosition(), ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this)).getType() ==
                HitResult.Type.MISS;
    }

    private Vec3 groundNear(Player player) {
        BlockPos around = player.blockPosition();
        // Tries three rings of radius 7, 11 and 15 around the player, twelve points each at
        // 30-degree steps; each column starts 12 blocks above the player's block and scans down at
        // most 40 blocks or to the world floor.
        for (int radius = 7; radius <= 15; radius += 4) for (int i = 0; i < 12;
                i++) {
            double angle = Math.PI * i / 6D;
            BlockPos column = around.offset((int) Math.round(Math.cos(angle) *
                    radius), 12, (int) Math.round(Math.sin(angle) * radius));
            for (int depth = 0; depth < 40 && column.getY() - depth >
                    level().getMinY(); depth++) {
                BlockPos floor = column.below(depth);
                // An unloaded chunk abandons this column and moves on to the next point.
                if (!level().hasChunkAt(floor)) break;
                // A spot needs a sturdy top face beneath it, no fluid in it and room for the
                // dragon's current bounding box; the first fit is returned, null if none.
                if (!level().getBlockState(floor.below()).isFaceSturdy(
                        level(), floor.below(), Direction.UP) ||
                        !level().getFluidState(floor).isEmpty()) continue;
                Vec3 center = Vec3.atBottomCenterOf(floor);
                if (level().noCollision(this, getDimensions(getPose())
                        .makeBoundingBox(center))) return center;
            }
        }
        return null;
    }

    @Override protected void customServerAiStep(ServerLevel level) {
        if (isTame()) { super.customServerAiStep(level); return; }
        // While untamed, vanilla navigation and targeting are cleared every tick; movement comes
        // only from the code below.
        getNavigation().stop(); getMoveControl().setWait(); setTarget(null);
        if (hasEnemyRider()) {
            // hasEnemyRider() has just confirmed a skeleton passenger.
            DragonRiderSkeleton rider = (DragonRiderSkeleton) getPassengers()
                    .stream().filter(candidate -> candidate instanceof
                    DragonRiderSkeleton).findFirst().orElseThrow();
            // Keeps the rider's remembered player while still noticed, else takes the nearest
            // noticed player; the 100-block search box is narrowed by notices() to 96.
            Player target = rider.getTargetUnchecked() instanceof Player remembered &&
                    notices(remembered) ? remembered :
                    level.getEntitiesOfClass(Player.class, getBoundingBox()
                    .inflate(100D, 240D, 100D), this::notices).stream().min(
                    Comparator.comparingDouble(this::distanceToSqr)).orElse(null);
            if (target != null) {
                rider.setTarget(target);
                // The landing spot is recomputed when absent, when the target is more than 35
                // blocks from it, or every 100 ticks.
                if (approach == null || approach.distanceToSqr(target.position())
                        > 35D * 35D || tickCount % 100 == 0)
                    approach = groundNear(target);
                if (approach != null) {
                    setFlying(true);
                    Vec3 delta = approach.subtract(position());
                    // Within about 1.22 blocks horizontally (1.5 squared distance) it sinks at
                    // 0.32 per tick while closing 15% of the offset, and stops flying once
                    // grounded or within 0.3 vertically.
                    if (delta.horizontalDistanceSqr() < 1.5D) {
                        setDeltaMovement(new Vec3(delta.x * .15D, -.32D,
                                delta.z * .15D));
                        if (onGround() || Math.abs(delta.y) < .3D) {
                            setFlying(false); setDeltaMovement(Vec3.ZERO);
                        }
                    } else flyTo(approach.add(0, delta.horizontalDistanceSqr() >
                            100D ? 8D : 1D, 0), .48D);
                }
            } else {
                rider.setTarget(null); approach = null;
                if (skyHome == null) skyHome = position();
                // The orbit is a 20-block circle advancing 0.008 radians a tick, about 785 ticks a
                // lap, with a 3-block vertical sway at 0.7 of that rate.
                setFlying(true); double orbit = tickCount * .008D;
                flyTo(skyHome.add(Math.cos(orbit) * 20D, Math.sin(orbit * .7D) *
                        3D, Math.sin(orbit) * 20D), .34D);
            }
            return;
        }
        // The first tick without a rider marks it freed and drops the landing target.
        if (!freed) { freed = true; approach = null; }
        if (getControllingPassenger() instanceof Player) return;
        // With no player steering it lands if flying, otherwise loses 40% of its horizontal speed
        // each tick.
        if (flying()) land(); else setDeltaMovement(getDeltaMovement()
                .multiply(.6D, 1D, .6D));
    }

    @Override protected void positionRider(Entity rider, Entity.MoveFunction moveFunction) {
        if (rider instanceof DragonRiderSkeleton && hasPassenger(rider)) {
            // The seat is a point on the BodyUpper rig part, shifted by the skeleton's own
            // attachment point; clearing fall distance keeps the carried skeleton from building up
            // a fall.
            Vec3 point = rigPoint("BodyUpper", 0f, -2.3f, 3.5f)
                    .subtract(rider.getVehicleAttachmentPoint(this));
            moveFunction.accept(rider, point.x, point.y, point.z);
            rider.resetFallDistance();
            return;
        }
        super.positionRider(rider, moveFunction);
    }

    @Override public InteractionResult mobInteract(Player player,
            InteractionHand hand) {
        ItemStack held = player.getItemInHand(hand);
        // While a skeleton rides, every interaction is consumed and only shows a message.
        if (hasEnemyRider()) {
            if (!level().isClientSide()) player.sendOverlayMessage(
                    Component.translatable("message.essenceoflightning.bone_rider_present"));
            return InteractionResult.SUCCESS;
        }
        if (!held.is(EssenceOfLightning.SPIRIT_ESSENCE.get())) return
                super.mobInteract(player, hand);
        if (!level().isClientSide() && player.isAlive() &&
                !player.isSpectator()) {
            if (isTame()) {
                // Once tamed, only the owner by the parent's rule may feed, and an essence heals
                // 10 health only when hurt.
                if (!super.belongsTo(player)) return InteractionResult.PASS;
                if (getHealth() < getMaxHealth()) {
                    heal(10f); held.consume(1, player);
                }
            } else {
                // A new feeder restarts the count, so taming needs TAME_FEEDS feeds in a row from
                // one player.
                if (feeder == null || !feeder.equals(player.getUUID())) {
                    feeder = player.getUUID(); spiritFeeds = 0;
                }
                spiritFeeds++; held.consume(1, player);
                if (spiritFeeds >= TAME_FEEDS) {
                    setOwner(player); setTame(true, false); wake();
                    ModAdvancements.award(player, "bone_best_friend", "done");
                    player.sendOverlayMessage(Component.translatable(
                            "message.essenceoflightning.bone_tamed"));
                } else player.sendOverlayMessage(Component.translatable(
                        "message.essenceoflightning.bone_feed",
                        spiritFeeds, TAME_FEEDS));
            }
            ((ServerLevel) level()).sendParticles(ParticleTypes.SOUL,
                    getX(), getY() + 1D, getZ(), 10, .6D, .5D, .6D, .02D);
            playSound(SoundEvents.SKELETON_HORSE_AMBIENT, 1f, .8f);
        }
        return InteractionResult.SUCCESS;
    }

    @Override protected void dropCustomDeathLoot(ServerLevel level,
            DamageSource source, boolean recentlyHit) {
        // The bone loot drops only once.
        if (!lootDropped) {
            // Bones number 11 to 27, since nextInt(17) yields 0 to 16; the flag is saved with the
            // entity.
            lootDropped = true;
            spawnAtLocation(level, new ItemStack(Items.BONE,
                    11 + random.nextInt(17)));
            spawnAtLocation(level, new ItemStack(EssenceOfLightning.DRAGON_BONE.get()));
        }
        // A saddle of kind 1 is removed before the remaining death loot.
        if (saddleKind() == 1) setSaddled(false);
        super.dropCustomDeathLoot(level, source, recentlyHit);
    }

    @Override protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output); output.putInt("SpiritFeeds", spiritFeeds);
        if (originalRider != null) output.store("BoneOriginalRider",
                UUIDUtil.CODEC, originalRider);
        if (feeder != null) output.store("SpiritFeeder", UUIDUtil.CODEC, feeder);
        if (skyHome != null) output.store("BoneSkyHome", Vec3.CODEC, skyHome);
        output.putBoolean("BoneFreed", freed);
        output.putBoolean("BoneLootDropped", lootDropped);
    }

    @Override protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        originalRider = input.read("BoneOriginalRider", UUIDUtil.CODEC).orElse(null);
        // A stored feed count is clamped to 0..TAME_FEEDS.
        spiritFeeds = Math.clamp(input.getIntOr("SpiritFeeds", 0), 0, TAME_FEEDS);
        feeder = input.read("SpiritFeeder", UUIDUtil.CODEC).orElse(null);
        skyHome = input.read("BoneSkyHome", Vec3.CODEC).orElse(null);
        freed = input.getBooleanOr("BoneFreed", false);
        lootDropped = input.getBooleanOr("BoneLootDropped", false);
        // Max health is forced back to HEALTH and current health capped to it.
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(HEALTH);
        setHealth(Math.min(getHealth(), HEALTH));
        if (saddleKind() == 0) setSaddled(true);
    }
}
