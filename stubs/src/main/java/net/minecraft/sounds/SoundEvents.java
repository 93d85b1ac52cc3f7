// Stand-in for the game's sounds (the host is not available here): only the ones the mod names.
package net.minecraft.sounds;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent AMETHYST_BLOCK_CHIME = sound("amethyst_block_chime");
    public static final SoundEvent AMETHYST_BLOCK_HIT = sound("amethyst_block_hit");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = sound("amethyst_block_resonate");
    public static final SoundEvent ANVIL_LAND = sound("anvil_land");
    public static final Holder<SoundEvent> ARMOR_EQUIP_DIAMOND = holder("armor_equip_diamond");
    public static final Holder<SoundEvent> ARMOR_EQUIP_IRON = holder("armor_equip_iron");
    public static final Holder<SoundEvent> ARMOR_EQUIP_NETHERITE = holder("armor_equip_netherite");
    public static final SoundEvent BLAZE_SHOOT = sound("blaze_shoot");
    public static final SoundEvent BREEZE_SHOOT = sound("breeze_shoot");
    public static final SoundEvent BREEZE_WHIRL = sound("breeze_whirl");
    public static final Holder<SoundEvent> BREEZE_WIND_CHARGE_BURST = holder("breeze_wind_charge_burst");
    public static final SoundEvent COD_DEATH = sound("cod_death");
    public static final SoundEvent COD_FLOP = sound("cod_flop");
    public static final SoundEvent COD_HURT = sound("cod_hurt");
    public static final SoundEvent ENDERMAN_DEATH = sound("enderman_death");
    public static final SoundEvent ENDERMAN_HURT = sound("enderman_hurt");
    public static final SoundEvent FIRECHARGE_USE = sound("firecharge_use");
    public static final Holder<SoundEvent> GENERIC_EXPLODE = holder("generic_explode");
    public static final SoundEvent GENERIC_SPLASH = sound("generic_splash");
    public static final SoundEvent GLASS_BREAK = sound("glass_break");
    public static final Holder<SoundEvent> HORSE_SADDLE = holder("horse_saddle");
    public static final SoundEvent IRON_GOLEM_ATTACK = sound("iron_golem_attack");
    public static final SoundEvent IRON_GOLEM_STEP = sound("iron_golem_step");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = sound("player_attack_sweep");
    public static final SoundEvent POINTED_DRIPSTONE_BREAK = sound("pointed_dripstone_break");
    public static final SoundEvent POINTED_DRIPSTONE_HIT = sound("pointed_dripstone_hit");
    public static final SoundEvent POLAR_BEAR_DEATH = sound("polar_bear_death");
    public static final SoundEvent POLAR_BEAR_HURT = sound("polar_bear_hurt");
    public static final SoundEvent PORTAL_AMBIENT = sound("portal_ambient");
    public static final SoundEvent POWDER_SNOW_BREAK = sound("powder_snow_break");
    public static final SoundEvent RAVAGER_STEP = sound("ravager_step");
    public static final Holder<SoundEvent> SHIELD_BLOCK = holder("shield_block");
    public static final Holder<SoundEvent> SHIELD_BREAK = holder("shield_break");
    public static final SoundEvent SKELETON_HORSE_AMBIENT = sound("skeleton_horse_ambient");
    public static final SoundEvent SKELETON_HORSE_DEATH = sound("skeleton_horse_death");
    public static final SoundEvent SKELETON_HORSE_HURT = sound("skeleton_horse_hurt");
    public static final SoundEvent SNOWBALL_THROW = sound("snowball_throw");
    public static final SoundEvent STONE_BREAK = sound("stone_break");
    public static final SoundEvent STONE_HIT = sound("stone_hit");
    public static final SoundEvent VEX_CHARGE = sound("vex_charge");
    public static final Holder<SoundEvent> WIND_CHARGE_BURST = holder("wind_charge_burst");
    /**
     * This stub holds a single variant, while the game's list has one sound for each goat horn
     * instrument.
     */
    public static final List<Holder<SoundEvent>> GOAT_HORN_SOUND_VARIANTS = List.of(holder("goat_horn_sound_0"));

    private SoundEvents() {
    }

    /**
     * Ids here are the constant's name under minecraft, unlike the game, whose sound ids are
     * dotted paths naming the source and event.
     */
    private static SoundEvent sound(String name) {
        return SoundEvent.createVariableRangeEvent(Identifier.fromNamespaceAndPath("minecraft", name));
    }

    /**
     * The holder wraps the sound directly and sits in no registry, while the game registers these
     * sounds and gives out registry reference holders.
     */
    private static Holder<SoundEvent> holder(String name) {
        return new Holder.Direct<>(sound(name));
    }
}
