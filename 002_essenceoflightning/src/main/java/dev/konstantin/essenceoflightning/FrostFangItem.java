/*
 * On each server-side hit of a living target, records the hit in `FrostCombo`. When the combo
 * completes, it applies 40 ticks of Slowness at amplifier 9. It then sends the freeze visual to
 * clients, spawns 16 snowflake particles at mid-body height, and plays a glass-break sound.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class FrostFangItem extends Item {
    public FrostFangItem(Properties properties) {
        super(properties);
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        // Hits handled on the client side, or on a target that is no longer alive, are not counted
        // toward the combo.
        if (!(attacker.level() instanceof ServerLevel level) || !target.isAlive()) {
            return;
        }
        if (FrostCombo.hit(stack, target.getUUID(), level.getGameTime())) {
            target.addEffect(new MobEffectInstance(MobEffects.SLOWNESS, FrostCombo.FREEZE_TICKS, 9, false, true, true));
            FrostVisuals.freeze(target);
            level.sendParticles(ParticleTypes.SNOWFLAKE, target.getX(), target.getY() + target.getBbHeight() * 0.5D, target.getZ(), 16, 0.3D, 0.4D, 0.3D, 0.03D);
            target.playSound(SoundEvents.GLASS_BREAK, 0.7F, 1.5F);
        }
    }
}
