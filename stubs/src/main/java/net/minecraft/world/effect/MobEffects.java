// Stand-in for the game's status effects (the host is not available here): only what the mod uses.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> FIRE_RESISTANCE = new Holder.Direct<>(new MobEffect());

    private MobEffects() {
    }
}
