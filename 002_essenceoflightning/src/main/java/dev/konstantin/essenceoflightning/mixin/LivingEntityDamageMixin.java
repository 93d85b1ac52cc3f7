/*
 * Lets some hits skip the damage cooldown in hurtServer by replacing its first read of
 * damageCooldownTime with 0 when BladeItem.repeat allows it.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.BladeItem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(LivingEntity.class)
public abstract class LivingEntityDamageMixin {
	@Redirect(method = "hurtServer",
			at = @At(value = "FIELD", target = "Lnet/minecraft/world/entity/LivingEntity;damageCooldownTime:I",
					opcode = org.objectweb.asm.Opcodes.GETFIELD, ordinal = 0))
	private int magictools$bladeRecovery(LivingEntity victim, ServerLevel level,
			DamageSource source, float amount) {
		// repeat gets the new source, the last recorded source and whether getLastDamageSource(5)
		// returns null.
		boolean ready = BladeItem.repeat(source, victim.getLastDamageSource(), victim.getLastDamageSource(5) == null);
		// Only this read is replaced; the field itself keeps its value.
		return ready ? 0 : victim.damageCooldownTime;
	}
}
