package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.StaffFreeze;
import dev.konstantin.essenceoflightning.ThunderEquipment;

import net.minecraft.world.entity.Mob;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Stops a Mob's AI while it's frozen or stunned. */
@Mixin(Mob.class)
public abstract class StaffFreezeAiMixin {
    /**
     * Cancelling at HEAD skips goal selection, navigation and look control for the whole tick,
     * every tick the condition holds.
     */
    @Inject(method = "serverAiStep", at = @At("HEAD"), cancellable = true)
    private void magictools$freezeAi(CallbackInfo ci) {
        // Frozen and stunned mobs both stop thinking.
        if (StaffFreeze.frozen((Mob) (Object) this) || ThunderEquipment.stunned((Mob) (Object) this)) ci.cancel();
    }
}
