// Stand-in for the game's status effects (the host is not available here): only what the mod uses, filed under their game ids; their workings are not rebuilt here.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Each effect here is a plain MobEffect that keeps only its category. None of them does anything
 * to an entity over time, unlike the game's effects, which heal, harm or change attributes.
 */
public final class MobEffects {
    public static final Holder<MobEffect> BLINDNESS = harmful("blindness", 0x1F1F23);
    public static final Holder<MobEffect> FIRE_RESISTANCE = beneficial("fire_resistance", 0xFF9900);
    public static final Holder<MobEffect> HUNGER = harmful("hunger", 0x587653);
    public static final Holder<MobEffect> MINING_FATIGUE = harmful("mining_fatigue", 0x4A4217);
    public static final Holder<MobEffect> NAUSEA = harmful("nausea", 0x551D4A);
    public static final Holder<MobEffect> POISON = harmful("poison", 0x87A363);
    public static final Holder<MobEffect> REGENERATION = beneficial("regeneration", 0xCD5CAB);
    public static final Holder<MobEffect> SLOWNESS = harmful("slowness", 0x8BAFE0);
    public static final Holder<MobEffect> STRENGTH = beneficial("strength", 0xFFC700);
    public static final Holder<MobEffect> UNLUCK = harmful("unluck", 0xC0A44D);
    public static final Holder<MobEffect> WATER_BREATHING = beneficial("water_breathing", 0x98DAC0);
    public static final Holder<MobEffect> WEAKNESS = harmful("weakness", 0x484D48);
    public static final Holder<MobEffect> WITHER = harmful("wither", 0x736156);

    private MobEffects() {
    }

    private static Holder<MobEffect> beneficial(String name, int color) {
        return register(name, new MobEffect(MobEffectCategory.BENEFICIAL, color));
    }

    private static Holder<MobEffect> harmful(String name, int color) {
        return register(name, new MobEffect(MobEffectCategory.HARMFUL, color));
    }

    private static Holder<MobEffect> register(String name, MobEffect effect) {
        Identifier id = Identifier.withDefaultNamespace(name);
        Registry.register(BuiltInRegistries.MOB_EFFECT, id, effect);
        return BuiltInRegistries.MOB_EFFECT.getOrThrow(ResourceKey.create(Registries.MOB_EFFECT, id));
    }
}
