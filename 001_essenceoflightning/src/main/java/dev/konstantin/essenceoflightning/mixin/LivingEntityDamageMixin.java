/*
 * Replaces the first read of damageCooldownTime in LivingEntity.hurtServer, so hurtServer sees 0
 * in one narrow case. That case is a blade second strike following the same player's previous
 * attack. The field itself is never written; only the value hurtServer reads changes.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.BladeComboPlayer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Lets the blade's second strike ignore the damage cooldown left by the same
 * player's previous attack.
 */
@Mixin(LivingEntity.class)
public abstract class LivingEntityDamageMixin {
	@Redirect(method = "hurtServer",
			at = @At(value = "FIELD",
					target = "Lnet/minecraft/world/entity/LivingEntity;damageCooldownTime:I",
					opcode = Opcodes.GETFIELD,
					ordinal = 0))
	private int magictools$allowSecondStrike(LivingEntity entity, ServerLevel level, DamageSource source, float amount) {
		DamageSource previous = entity.getLastDamageSource();
		// All conditions must hold. The current hit is a player attack dealt directly by a player
		// whose combo state reports a second strike. The last damage the entity took was also a
		// player attack dealt directly by that same player.
		if (source.is(DamageTypes.PLAYER_ATTACK)
				&& source.getDirectEntity() instanceof Player player
				&& player instanceof BladeComboPlayer comboPlayer
				&& comboPlayer.magictools$isSecondStrike()
				&& previous != null
				&& previous.is(DamageTypes.PLAYER_ATTACK)
				&& previous.getDirectEntity() == player)
			return 0;
		// In every other case, including no previous damage source, the real cooldown is returned
		// unchanged.
		return entity.damageCooldownTime;
	}
}
