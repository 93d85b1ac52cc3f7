// Stand-in for the game's status effects (the host is not available here): only what the mod uses; their workings are not rebuilt here.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

public final class MobEffects {
    public static final Holder<MobEffect> BLINDNESS = harmful(0x1F1F23);
    public static final Holder<MobEffect> FIRE_RESISTANCE = beneficial(0xFF9900);
    public static final Holder<MobEffect> HUNGER = harmful(0x587653);
    public static final Holder<MobEffect> MINING_FATIGUE = harmful(0x4A4217);
    public static final Holder<MobEffect> NAUSEA = harmful(0x551D4A);
    public static final Holder<MobEffect> POISON = harmful(0x87A363);
    public static final Holder<MobEffect> REGENERATION = beneficial(0xCD5CAB);
    public static final Holder<MobEffect> SLOWNESS = harmful(0x8BAFE0);
    public static final Holder<MobEffect> STRENGTH = beneficial(0xFFC700);
    public static final Holder<MobEffect> UNLUCK = harmful(0xC0A44D);
    public static final Holder<MobEffect> WATER_BREATHING = beneficial(0x98DAC0);
    public static final Holder<MobEffect> WEAKNESS = harmful(0x484D48);
    public static final Holder<MobEffect> WITHER = harmful(0x736156);

    private MobEffects() {
    }

    private static Holder<MobEffect> beneficial(int color) {
        return new Holder.Direct<>(new MobEffect(MobEffectCategory.BENEFICIAL, color));
    }

    private static Holder<MobEffect> harmful(int color) {
        return new Holder.Direct<>(new MobEffect(MobEffectCategory.HARMFUL, color));
    }
}
