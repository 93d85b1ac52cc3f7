/*
 * Mixes into Player and tracks a two-click blade combo with four fields. The first fully charged
 * blade click cancels onAttack, marks the second strike as ready and asks to keep the charge. A
 * later click within the attack cooldown proceeds and flags secondActive until attack returns.
 * LivingEntityDamageMixin reads that flag to bypass the target's damage cooldown.
 */
package dev.konstantin.essenceoflightning.mixin;

import dev.konstantin.essenceoflightning.BladeComboPlayer;
import dev.konstantin.essenceoflightning.EssenceOfLightning;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Splits a fully charged blade attack over two clicks: the first one is
 * cancelled while the charge is kept, and a second click within the attack
 * cooldown lands as the second strike.
 */
@Mixin(Player.class)
public abstract class PlayerAttackMixin implements BladeComboPlayer {
	@Unique
	private boolean magictools$secondReady;
	@Unique
	private boolean magictools$secondActive;
	@Unique
	private boolean magictools$keepCharge;
	/**
	 * Starting at Long.MIN_VALUE / 2 makes gameTime minus this value huge but not overflowing;
	 * with MIN_VALUE itself the subtraction would wrap negative and could pass the cooldown test.
	 */
	@Unique
	private long magictools$lastBladeAttack = Long.MIN_VALUE / 2;

	/**
	 * Both flags are cleared at the start of every attack call, so a keep-charge or second-strike
	 * state never carries into the next attack.
	 */
	@Inject(method = "attack", at = @At("HEAD"))
	private void magictools$startAttack(Entity target, CallbackInfo ci) {
		magictools$secondActive = false;
		magictools$keepCharge = false;
	}

	@Inject(method = "onAttack", at = @At("HEAD"), cancellable = true)
	private void magictools$twoStrikes(CallbackInfo ci) {
		Player player = (Player) (Object) this;
		if (!player.getMainHandItem().is(EssenceOfLightning.BLADE.get())) {
			magictools$secondReady = false;
			return;
		}

		long gameTime = player.level().getGameTime();
		// An uncharged blade attack goes through normally; it ends any pending combo but still
		// updates the time that a later second click is measured from.
		if (player.getAttackStrengthScale(0.0F) < 1.0F) {
			magictools$secondReady = false;
			magictools$lastBladeAttack = gameTime;
			return;
		}

		// The delay in ticks is rounded up; for example, 12.5 becomes 13. A second click counts
		// only if it comes fewer ticks than that after the previous blade attack.
		long cooldown = (long) Math.ceil(player.getCurrentItemAttackStrengthDelay());
		boolean customSecond = magictools$secondReady && gameTime - magictools$lastBladeAttack < cooldown;
		magictools$lastBladeAttack = gameTime;
		if (customSecond) {
			magictools$secondReady = false;
			magictools$secondActive = true;
		} else {
			// Any charged click that is not a valid second strike restarts the combo: onAttack is
			// cancelled, the next click may become the second strike, and the client is asked to
			// keep its charge.
			magictools$secondReady = true;
			magictools$keepCharge = true;
			ci.cancel();
		}
	}

	@Inject(method = "attack", at = @At("RETURN"))
	private void magictools$finishAttack(Entity target, CallbackInfo ci) {
		magictools$secondActive = false;
	}

	@Override
	public boolean magictools$isSecondStrike() {
		return magictools$secondActive;
	}

	/**
	 * Keeping the charge is reported only while the blade is still in the main hand, so switching
	 * items drops the request even before the next attack resets the flag.
	 */
	@Override
	public boolean magictools$keepClientCharge() {
		return magictools$keepCharge && ((Player) (Object) this).getMainHandItem().is(EssenceOfLightning.BLADE.get());
	}
}
