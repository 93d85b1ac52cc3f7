// Stand-in for the game's Projectile (the host is not available here): an entity that flies along its motion, falls by its gravity, has an owner and hits what its move meets first; drag is not rebuilt here.
package net.minecraft.world.entity.projectile;

import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public abstract class Projectile extends Entity {
    private Entity owner;
    private Entity deflectedBy;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public Entity getOwner() {
        return owner;
    }

    public void setOwner(Entity owner) {
        this.owner = owner;
    }

    /**
     * Moves along its motion, which then loses the projectile's gravity (none without gravity); on
     * the server it then hits what the move met first.
     */
    @Override
    public void tick() {
        super.tick();
        Vec3 from = position();
        move(MoverType.SELF, getDeltaMovement());
        if (!isNoGravity()) setDeltaMovement(getDeltaMovement().add(0.0, -getDefaultGravity(), 0.0));
        if (!isRemoved() && level() instanceof ServerLevel) hitOnMove(from, position());
    }

    /**
     * The first of the move's block (as {@link Level#clip} finds it) and the living entities whose box it crosses (not the
     * owner, and only those {@link #canHitEntity} allows). The impact event is posted; an entity
     * that deflects the projectile is not hit, and turns it away unless it did so before; anything
     * else goes to {@link #onHit}.
     */
    private void hitOnMove(Vec3 from, Vec3 to) {
        HitResult hit = level().clip(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
        if (hit.getType() == HitResult.Type.MISS) hit = null;
        double nearest = hit == null ? Double.MAX_VALUE : from.distanceToSqr(hit.getLocation());
        // Only living entities, and never the owner, are hit here; the game can hit other
        // entities, and its owner once the projectile has left it.
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, new AABB(from, to).inflate(1.0), entity -> entity != owner && canHitEntity(entity))) {
            Optional<Vec3> at = target.getBoundingBox().clip(from, to);
            if (at.isPresent() && from.distanceToSqr(at.get()) < nearest) {
                nearest = from.distanceToSqr(at.get());
                hit = new EntityHitResult(target);
            }
        }
        if (hit == null) return;
        ProjectileImpactEvent.BUS.post(new ProjectileImpactEvent(this, hit));
        if (hit instanceof EntityHitResult entityHit) {
            Entity target = entityHit.getEntity();
            ProjectileDeflection deflection = target.deflection(this);
            if (deflection != ProjectileDeflection.NONE) {
                if (deflectedBy != target) deflection.deflect(this, target);
                deflectedBy = target;
                return;
            }
        }
        onHit(hit);
    }

    /**
     * Whether the projectile may hit the entity: a living one that is not a spectator.
     */
    protected boolean canHitEntity(Entity target) {
        return target.isAlive() && !target.isSpectator();
    }

    /**
     * Hands a hit on to {@link #onHitEntity} or {@link #onHitBlock}.
     */
    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult entity) onHitEntity(entity);
        else if (result instanceof BlockHitResult block) onHitBlock(block);
    }

    protected void onHitEntity(EntityHitResult result) {
    }

    protected void onHitBlock(BlockHitResult result) {
    }
}
