/*
 * Stone dragon whose stomp runs in an EarthStomp.State that is ticked only on the server. The
 * synced STOMP value copies the stomp's age so that clients can play it as the SWIPING phase.
 * Three attack hooks share the nextStone cooldown, which holds a game time, and each launches a
 * volley of 5 to 7 stones. Max health is 125, and it is set again on load.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.Vec3;

/**
 * The Stone Dragon companion. Instead of a breath it launches stone
 * projectile volleys, and it can perform a ground stomp.
 */
public final class CompanionEarthDragon extends CompanionDragon {
    /**
     * -1 means no stomp is running. A value of 0 or more is the number of ticks into the current
     * stomp.
     */
    private static final EntityDataAccessor<Integer> STOMP =
            SynchedEntityData.defineId(CompanionEarthDragon.class,
                    EntityDataSerializers.INT);

    private final EarthStomp.State stomp = new EarthStomp.State();
    /**
     * The game time before which no volley may launch. The rider, target and horn attack paths all
     * share it.
     */
    private long nextStone;

    public static AttributeSupplier.Builder createAttributes() {
        return CompanionDragon.createAttributes()
                .add(Attributes.MAX_HEALTH, 125.0);
    }

    public CompanionEarthDragon(
            EntityType<? extends CompanionEarthDragon> type, Level level
    ) {
        super(type, level);
    }

    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(STOMP, -1);
    }

    public boolean requestStomp() {
        // A stomp is refused while flying, landing or sitting, or when begin refuses. On success
        // the held breath ends and STOMP is set to 0 right away, so clients see the stomp before
        // the next tick.
        if (flying() || landing() || isInSittingPose()
                || !stomp.begin(this, true)) return false;
        endHeldBreath();
        entityData.set(STOMP, 0);
        return true;
    }

    public void cancelStomp() {
        // Setting -1 here makes animationPhase and animationTicks fall back to the parent class.
        stomp.cancel();
        entityData.set(STOMP, -1);
    }

    public EarthStomp.State stompState() { return stomp; }

    @Override public void tick() {
        super.tick();
        // Clients return here, so only the server advances the stomp and writes the synced value.
        if (!(level() instanceof ServerLevel)) return;
        stomp.tick(this, this::validEnemy);
        entityData.set(STOMP, stomp.busy() ? stomp.age() : -1);
    }

    @Override public FireDragonFight.Phase animationPhase() {
        // Any value of 0 or more overrides the parent class's phase and replaces the animation
        // ticks with the stomp's age.
        return entityData.get(STOMP) >= 0
                ? FireDragonFight.Phase.SWIPING : super.animationPhase();
    }

    @Override public int animationTicks() {
        return entityData.get(STOMP) >= 0
                ? entityData.get(STOMP) : super.animationTicks();
    }

    @Override protected int idleFlightChance() { return 14; }

    @Override protected void mountedBreath(ServerLevel level, Player rider) {
        // No volley fires while a stomp is running. There are 10 ticks between volleys, so a
        // volley at game time 100 blocks the next one until 110.
        if (stomp.busy() || level.getGameTime() < nextStone) return;
        nextStone = level.getGameTime() + 10L;
        // The aim is traced from the rider's eyes along the look direction. 5 + nextInt(3) gives
        // 5, 6 or 7 stones.
        DragonBreathTrace.Hit hit = DragonBreathTrace.cast(
                rider, rider.getEyePosition(), rider.getLookAngle(), this::validEnemy);
        DragonCommands.volley(rider, this, hit.end());
        EarthDragonStone.launchVolley(this, hit.end(), 5 + random.nextInt(3), true);
    }

    @Override protected void directedFlame(ServerLevel level) {
        LivingEntity target = getTargetUnchecked();
        // Needs a valid enemy that the dragon can see. This path uses a longer 14-tick cooldown,
        // and unlike the other two it does not check for a stomp.
        if (!validEnemy(target) || !hasLineOfSight(target)
                || level.getGameTime() < nextStone) return;
        nextStone = level.getGameTime() + 14L;
        EarthDragonStone.launchVolley(this, target.getEyePosition(), 5 + random.nextInt(3));
    }

    @Override protected void hornBreath(ServerLevel level, Vec3 source) {
        // Uses the same 10-tick cooldown as the rider path, aimed at the given source point.
        if (stomp.busy() || level.getGameTime() < nextStone) return;
        nextStone = level.getGameTime() + 10L;
        EarthDragonStone.launchVolley(this, source, 5 + random.nextInt(3));
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // Reapplies the fixed max health after loading and clamps current health to it.
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(125.0);
        setHealth(Math.min(getHealth(), getMaxHealth()));
    }
}
