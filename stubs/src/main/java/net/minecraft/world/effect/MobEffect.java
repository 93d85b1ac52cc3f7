// Stand-in for the game's MobEffect (the host is not available here): a kind of status effect and what it does each tick.
package net.minecraft.world.effect;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;

public class MobEffect {
    private final MobEffectCategory category;

    /**
     * The color is dropped here; the game keeps it on the effect.
     */
    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
    }

    /**
     * The particles the effect shows are not shown here.
     */
    protected MobEffect(MobEffectCategory category, int color, ParticleOptions particle) {
        this(category, color);
    }

    public MobEffectCategory getCategory() {
        return category;
    }

    public boolean isInstantaneous() {
        return false;
    }

    /**
     * Whether {@link #applyEffectTick} runs on a tick with the given time left; a plain effect
     * does nothing over time.
     */
    public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
        return false;
    }

    /**
     * Returns whether the effect stays on the entity.
     */
    public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
        return true;
    }
}
