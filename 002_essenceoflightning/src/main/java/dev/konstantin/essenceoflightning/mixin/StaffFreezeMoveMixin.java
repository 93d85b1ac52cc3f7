package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.StaffFreeze;
import dev.konstantin.essenceoflightning.ThunderEquipment;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Holds an entity in place while it's frozen or stunned. */
@Mixin(Entity.class)
public abstract class StaffFreezeMoveMixin {
    /**
     * Hooked on Entity rather than Mob, so players, items and projectiles are held too, whatever
     * the mover type.
     */
    @Inject(method = "move", at = @At("HEAD"), cancellable = true)
    private void magictools$freezeMove(MoverType type, Vec3 movement, CallbackInfo ci) {
        Entity self = (Entity) (Object) this;
        // Frozen or stunned entities lose their velocity and skip the move.
        if (StaffFreeze.frozen(self) || ThunderEquipment.stunned(self)) {
            // Clearing velocity keeps momentum from building up and carrying the entity on once
            // the freeze ends.
            self.setDeltaMovement(Vec3.ZERO);
            ci.cancel();
        }
    }
}
