package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.QuarteliteArmor;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enderman;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * While wearing at least one Quartelite piece, players don't provoke endermen. Four hooks: the look
 * check, the target setter, revenge after being hit, and hunts that already started.
 */
@Mixin(Enderman.class)
public abstract class QuarteliteEndermanMixin {

    /**
     * Null fails the instanceof test, so callers may pass a missing target or attacker directly. A
     * single worn piece is enough; the count isn't weighed further.
     */
    private static boolean protectedPlayer(LivingEntity entity) {
        return entity instanceof Player && QuarteliteArmor.pieces(entity) > 0;
    }

    @Inject(method = "isBeingStaredBy", at = @At("HEAD"), cancellable = true)
    private void gloom$calmGaze(Player player, CallbackInfoReturnable<Boolean> cir) {
        if (protectedPlayer(player)) cir.setReturnValue(false); // never counts as staring
    }

    @ModifyVariable(method = "setTarget", at = @At("HEAD"), argsOnly = true)
    private LivingEntity gloom$calmTarget(LivingEntity target) {
        // Swapping in null turns the call into a target clear rather than skipping it, so any
        // existing target is dropped too.
        return protectedPlayer(target) ? null : target; // refuse to target a protected player
    }

    /**
     * Runs at RETURN so the anger set during the hurt handling is already in place and can be
     * undone.
     */
    @Inject(method = "hurtServer", at = @At("RETURN"))
    private void gloom$noRevenge(ServerLevel level, DamageSource source, float amount,
                                 CallbackInfoReturnable<Boolean> cir) {
        // Indirect sources such as projectiles resolve to their owner here, so an arrow from a
        // protected player is also forgiven.
        LivingEntity attacker = source.getEntity() instanceof LivingEntity living ? living : null;
        if (protectedPlayer(attacker)) {
            ((Enderman) (Object) this).stopBeingAngry(); // being hit by a protected player doesn't anger it
        }
    }

    @Inject(method = "customServerAiStep", at = @At("HEAD"))
    private void gloom$calmExisting(ServerLevel level, CallbackInfo ci) {
        Enderman self = (Enderman) (Object) this;
        // Checks the last attacker as well, since anger from a hit can outlive the target and
        // restart the hunt.
        if (protectedPlayer(self.getTarget()) || protectedPlayer(self.getLastHurtByMob())) {
            self.stopBeingAngry(); // stop an already-started hunt
        }
    }
}
