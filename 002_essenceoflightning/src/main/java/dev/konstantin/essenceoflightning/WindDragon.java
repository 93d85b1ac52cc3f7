/*
 * A larger, stronger `IceDragon` variant whose stats and scales come from the overrides here. Its
 * breath and shot attacks are replaced with wind. `fireStream` traces a breath ray toward where
 * the player will be, hits the first target for 21 damage, and fires two wind charges. `shoot`
 * fires a spread of seven charges. Both attacks turn toward the player first and stop without line
 * of sight.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class WindDragon extends IceDragon {
    /**
     * `HEALTH` feeds the attribute builder, and `SIZE` feeds `physicalScale`.
     */
    public static final float HEALTH=600.0F,SIZE=1.25F;
    public WindDragon(EntityType<? extends WindDragon> type,Level level){super(type,level);xpReward=120;}
    /**
     * Starts from `FireDragon`'s attributes and replaces only the listed values.
     */
    public static AttributeSupplier.Builder createAttributes(){return FireDragon.createAttributes().add(Attributes.MAX_HEALTH,HEALTH).add(Attributes.ATTACK_DAMAGE,36).add(Attributes.MOVEMENT_SPEED,.26).add(Attributes.ARMOR,6).add(Attributes.FOLLOW_RANGE,96);}
    @Override protected float physicalScale(){return SIZE;}
    @Override protected float damageScale(){return 1.5F;}
    @Override protected double pursuitRadius(){return 85;}
    @Override protected double flightHeight(){return 11;}
    /**
     * Players outside the encounter are ignored. Knockback and the 0.25 upward push apply only
     * when `hurtServer` reports the damage landed. The direction argument points from the player
     * toward the dragon, so the player is pushed away from it.
     */
    public void galeHit(ServerLevel level,Player player,float damage,float knockback){if(!withinEncounter(player))return;DamageSource source=damageSources().mobProjectile(this,this);if(player.hurtServer(level,source,damage)){player.knockback(knockback,getX()-player.getX(),getZ()-player.getZ(),source,damage);player.setDeltaMovement(player.getDeltaMovement().add(0,.25,0));player.needsSync=true;}}
    /**
     * Skips silently if the entity type cannot be created. The charge leaves the mouth at 0.78
     * blocks per tick with zero acceleration power.
     */
    private void charge(ServerLevel level,Vec3 direction){var e=EssenceOfLightning.DRAGON_WIND_CHARGE.get().create(level,EntitySpawnReason.TRIGGERED);if(e==null)return;e.setOwner(this);e.setPos(mouthPosition());e.setDeltaMovement(direction.normalize().scale(.78));e.accelerationPower=0;level.addFreshEntity(e);}
    @Override protected void fireStream(ServerLevel level,Player player){
        DragonAim.face(this,player.getEyePosition());
        if(!hasLineOfSight(player))return;
        // Leads the target by three ticks of its current motion. Example: a player moving 0.2 east
        // per tick is aimed at 0.6 blocks east of the eyes.
        Vec3 mouth=mouthPosition();Vec3 center=player.getEyePosition().add(player.getDeltaMovement().scale(3));Vec3 direction=center.subtract(mouth).normalize();
        // The breath visual is drawn to the trace's end whether or not anything was hit.
        DragonBreathTrace.Hit breathHit=DragonBreathTrace.cast(this,mouth,direction,this::validBreathTarget);DragonBreathNetwork.showWind(this,mouth,breathHit.end());
        LivingEntity target=breathHit.target();
        // Non-player targets get the same damage, knockback and lift inline, without the encounter
        // check that `galeHit` applies to players.
        if(target instanceof Player p)galeHit(level,p,21,.4F);else if(target!=null){DamageSource source=damageSources().mobProjectile(this,this);if(target.hurtServer(level,source,21)){target.knockback(.4,getX()-target.getX(),getZ()-target.getZ(),source,21);target.setDeltaMovement(target.getDeltaMovement().add(0,.25,0));target.needsSync=true;}}
        // Adds up to ±0.08 horizontal and ±0.06 vertical jitter to the unit direction before
        // `charge` normalizes it.
        for(int i=0;i<2;i++)charge(level,direction.add((random.nextDouble()-.5)*.16,(random.nextDouble()-.5)*.12,(random.nextDouble()-.5)*.16));
    }
    /**
     * Aims at the player's eyes with no lead, and turns even when it then returns for lack of
     * sight. It fires seven charges with up to ±0.15 horizontal and ±0.11 vertical spread, then
     * plays the shot sound once.
     */
    @Override protected void shoot(ServerLevel level,Player player){DragonAim.face(this,player.getEyePosition());if(!hasLineOfSight(player))return;Vec3 direction=player.getEyePosition().subtract(mouthPosition()).normalize();for(int i=0;i<7;i++)charge(level,direction.add((random.nextDouble()-.5)*.3,(random.nextDouble()-.5)*.22,(random.nextDouble()-.5)*.3));playSound(SoundEvents.BREEZE_SHOOT,1.6F,.65F);}
}
