/*
 * Ice variant of the fire dragon. It flies lower, places its hitboxes from IceDragonRig poses, and
 * turns the breath and projectile attacks into cold ones. Rig points are found by posing
 * IceDragonRig with the current animation state and mapping the chosen joint's matrix into world
 * space. Every freeze started in this class checks and pushes back the same nextFreeze time, so
 * these freezes come at most once per cooldown.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class IceDragon extends FireDragon {
    /**
     * Game time before which no new freeze may start. It begins at 0, so the first freeze is
     * allowed at once.
     */
    private long nextFreeze;
    public static final int FREEZE_TICKS = 30;
    public static final int FREEZE_COOLDOWN = 200;
    @Override
    protected double flightHeight() {
        return 9.0D;
    }

    public IceDragon(EntityType<? extends IceDragon> type, Level level) {
        super(type, level);
    }

    private IceDragonRig.Transform[] icePose() {
        // Head yaw is passed relative to the body and wrapped into -180..180, so a head at 350
        // with the body at 10 gives -20.
        return IceDragonRig.pose(renderPhase(), phaseTicks(), tickCount,
                walkAnimation.position(1.0F), walkAnimation.speed(1.0F),
                Mth.wrapDegrees(yHeadRot - yBodyRot), getXRot(), deathTime, isInWater());
    }

    @Override
    public Vec3 rigPoint(String name, float x, float y, float z) {
        // Poses the rig afresh on every call, whereas updateParts builds the matrices once and
        // reuses them for all parts.
        return icePoint(IceDragonRig.matrices(icePose()), name, x, y, z);
    }

    private Vec3 icePoint(Matrix4f[] matrices, String name, float x, float y, float z) {
        // Input coordinates are in model pixels; they are divided by 16 into block units before
        // the joint matrix places them.
        Vector3f local = matrices[IceDragonRig.INDEX.get(name)]
                .transformPosition(x / 16.0F, y / 16.0F, z / 16.0F, new Vector3f());
        double yawRadians = Math.toRadians(yBodyRot);
        // Model space to world space, rotated by body yaw.
        double offX = local.x * IceDragonRig.SCALE * physicalScale();
        // Z and Y are negated to turn model axes into world axes. With body yaw 90 the rotation
        // sends the offset (offX, offZ) to (-offZ, offX).
        double offZ = -local.z * IceDragonRig.SCALE * physicalScale();
        return position().add(
                Math.cos(yawRadians) * offX - Math.sin(yawRadians) * offZ,
                -local.y * IceDragonRig.SCALE * physicalScale(),
                Math.sin(yawRadians) * offX + Math.cos(yawRadians) * offZ);
    }

    @Override
    public void updateParts() {
        if (getParts() == null) return;
        Matrix4f[] matrices = IceDragonRig.matrices(icePose());
        // Names are matched to getParts() by index, so this order fixes which hitbox follows which
        // bone: indices 7 and 8 are the arms and 2 is Neck1.
        String[] partNames = {"HeadFront", "Neck3", "Neck1", "Tail1", "Tail2", "Tail3", "Tail5", "armL1", "armR1"};
        for (int i = 0; i < getParts().length; i++) {
            IceDragonRig.Cube cube = IceDragonRig.CUBES.get(IceDragonRig.INDEX.get(partNames[i]));
            float[] dims = cube.dimensions();
            float[] offsets = cube.offset();
            Vec3 point = icePoint(matrices, partNames[i], offsets[0] + dims[0] / 2.0F,
                    offsets[1] + dims[1] / 2.0F, offsets[2] + dims[2] / 2.0F);
            FireDragonPart part = getParts()[i];
            // The arm parts get 1.5 times and Neck1 1.25 times the scale in the first resize
            // argument, and every part gets the plain scale in the second.
            part.resize((i >= 7 ? 1.5F : i == 2 ? 1.25F : 1.0F) * physicalScale(),
                    physicalScale());
            part.setOldPosAndRot();
            // The part is centred on its cube's midpoint (offset plus half the size); setPos takes
            // the bottom of the box, so half the box height is subtracted.
            part.setPos(point.x, point.y - part.getBbHeight() / 2.0F, point.z);
        }
    }

    /** True when the player is in the encounter, not frozen and the freeze cooldown has passed. */
    public boolean mayFreeze(Player player) {
        return withinEncounter(player)
                && level().getGameTime() >= nextFreeze && !StaffFreeze.frozen(player);
    }

    /** Occasionally freezes the player — at most once per {@code FREEZE_COOLDOWN} ticks. */
    public boolean tryFreeze(Player player) {
        // A 1-in-4 roll on top of mayFreeze. A success pushes nextFreeze 200 ticks ahead.
        if (mayFreeze(player) && random.nextInt(4) == 0) {
            nextFreeze = level().getGameTime() + FREEZE_COOLDOWN;
            StaffFreeze.freeze(player, FREEZE_TICKS);
            return true;
        }
        return false;
    }

    /** Damages the player and, if the hit lands, may freeze them. */
    public boolean coldHit(ServerLevel level, Player player, float damage) {
        // The freeze is tried only when the damage actually applies, so a blocked or cancelled hit
        // never freezes.
        if (!withinEncounter(player) || !player.hurtServer(level,
                damageSources().mobProjectile(this, this), damage)) return false;
        tryFreeze(player);
        return true;
    }

    @Override
    protected void hit(ServerLevel level, Player player, float amount, float knockback) {
        super.hit(level, player, amount, knockback);
    }

    @Override
    protected void fireStream(ServerLevel level, Player player) {
        DragonAim.face(this, player.getEyePosition());
        // The dragon turns toward the player even without line of sight, but it breathes only when
        // it can see them.
        if (!hasLineOfSight(player)) return;
        Vec3 mouth = mouthPosition();
        DragonBreathTrace.Hit hit = DragonBreathTrace.cast(this, mouth,
                player.getEyePosition().subtract(mouth), this::validBreathTarget);
        DragonBreathNetwork.show(this, mouth, hit.end(), true);
        DragonBreathTrace.particles(level, ParticleTypes.SNOWFLAKE, mouth, hit.end(), 4, 0.015D);
        LivingEntity entity = hit.target();
        // Players go through coldHit, so the encounter check and mayFreeze apply. Other living
        // targets use the same cooldown and 1-in-4 roll directly, without the encounter check.
        if (entity instanceof Player hitPlayer) coldHit(level, hitPlayer, 14.0F);
        else if (entity != null && entity.hurtServer(
                level, damageSources().mobProjectile(this, this), 14.0F)) {
            if (level.getGameTime() >= nextFreeze && random.nextInt(4) == 0) {
                nextFreeze = level.getGameTime() + FREEZE_COOLDOWN;
                StaffFreeze.freeze(entity, FREEZE_TICKS);
            }
        }
    }

    @Override
    protected void shoot(ServerLevel level, Player player) {
        DragonAim.face(this, player.getEyePosition());
        if (!hasLineOfSight(player)) return;
        double dz = player.getZ() - getZ(), dx = player.getX() - getX();
        // Converts atan2 to degrees, and subtracting 90 matches Minecraft yaw, where 0 faces +Z. A
        // player straight along +Z gives 0: with body yaw 0 the shot fires, but with body yaw 90
        // the difference is 90 and the shot is skipped.
        double want = Mth.atan2(dz, dx) * 180.0 / Math.PI;
        float diff = Mth.abs(Mth.wrapDegrees((float) want - 90.0F - yBodyRot));
        if (diff > 75.0F) return;
        DragonIceball iceball = EssenceOfLightning.DRAGON_ICEBALL.get().create(
                level, EntitySpawnReason.TRIGGERED);
        if (iceball == null) return;
        iceball.setOwner(this);
        iceball.setPos(mouthPosition());
        // The iceball flies at 0.7 blocks per tick from the mouth toward the player's eyes.
        iceball.setDeltaMovement(player.getEyePosition()
                .subtract(mouthPosition()).normalize().scale(0.7));
        level.addFreshEntity(iceball);
        playSound(SoundEvents.SNOWBALL_THROW, 1.5F, 0.6F);
    }
}
