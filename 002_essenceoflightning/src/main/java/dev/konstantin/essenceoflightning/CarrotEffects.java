/*
 * Rolls random potion effects for a carrot: a beneficial effect lasting 200 ticks, or one of eight
 * fixed harmful effects lasting 60 ticks, both at amplifier 0. Callers use rollBad to choose which
 * kind to apply, and the bad kind comes up 8 times in 100.
 */
package dev.konstantin.essenceoflightning;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;

/** Shared carrot effect roll. */
public final class CarrotEffects {
    public static final int GOOD_TICKS = 200;
    public static final int BAD_TICKS = 60;
    /**
     * BAD_CHANCE is out of 100. isBadRoll accepts rolls 0 to 7, so rollBad returns true for 8 of
     * its 100 possible values.
     */
    public static final int BAD_CHANCE = 8;

    private static final List<Holder<MobEffect>> BAD = List.of(
            MobEffects.HUNGER, MobEffects.POISON, MobEffects.WEAKNESS,
            MobEffects.SLOWNESS, MobEffects.MINING_FATIGUE, MobEffects.BLINDNESS,
            MobEffects.NAUSEA, MobEffects.UNLUCK);

    private CarrotEffects() {}

    /**
     * Scans the effect registry again on every call. Instantaneous effects are filtered out, so
     * only effects with a duration remain.
     */
    public static List<? extends Holder<MobEffect>> beneficial() {
        return BuiltInRegistries.MOB_EFFECT.listElements()
                .filter(b -> b.value().getCategory() == MobEffectCategory.BENEFICIAL
                        && !b.value().isInstantaneous())
                .toList();
    }

    public static MobEffectInstance good(RandomSource random) {
        List<? extends Holder<MobEffect>> beneficial = beneficial();
        // Falls back to regeneration when no registry entry matches. This keeps nextInt from being
        // called with bound 0, which throws.
        Holder<MobEffect> effect = beneficial.isEmpty()
                ? MobEffects.REGENERATION
                : beneficial.get(random.nextInt(beneficial.size()));
        return new MobEffectInstance(effect, GOOD_TICKS, 0);
    }

    public static boolean isBadRoll(int roll) {
        // For example, roll 7 is bad and roll 8 is good. Negative rolls are rejected explicitly.
        return roll >= 0 && roll < BAD_CHANCE;
    }

    public static boolean rollBad(RandomSource random) {
        return isBadRoll(random.nextInt(100));
    }

    public static MobEffectInstance bad(RandomSource random) {
        // Each of the eight listed effects has the same chance of being picked.
        return new MobEffectInstance(BAD.get(random.nextInt(BAD.size())), BAD_TICKS, 0);
    }
}
