// Stand-in for the game's Entity (the host is not available here): an id, a level, a position, motion and a tick count.
package net.minecraft.world.entity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private final int id = NEXT_ID.incrementAndGet();
    private final EntityType<?> type;
    private final Level level;
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private Vec3 deltaMovement = new Vec3(0.0, 0.0, 0.0);
    private float yRot;
    private boolean onGround;
    private boolean invulnerable;
    private int remainingFireTicks;
    public int tickCount;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public void tick() {
        tickCount++;
    }

    public int getId() {
        return id;
    }

    public Level level() {
        return level;
    }

    /**
     * Entities are never removed here.
     */
    public boolean isRemoved() {
        return false;
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    /**
     * A box of the entity type's width and height, standing on the entity's position.
     */
    public AABB getBoundingBox() {
        double half = type.width / 2.0;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + type.height, getZ() + half);
    }

    public double distanceToSqr(Entity other) {
        Vec3 offset = other.position.subtract(position);
        return offset.x * offset.x + offset.y * offset.y + offset.z * offset.z;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setPermanentlyInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    /**
     * Sets the entity alight for at least the given time; a longer fire already burning stays.
     */
    public void igniteForSeconds(float seconds) {
        remainingFireTicks = Math.max(remainingFireTicks, (int) (seconds * 20.0F));
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean isSpectator() {
        return false;
    }

    /**
     * There are no teams here, so no one is allied.
     */
    public boolean isAlliedTo(Entity other) {
        return false;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }
}
