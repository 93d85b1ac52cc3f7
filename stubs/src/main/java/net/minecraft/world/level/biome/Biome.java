// Stand-in for the game's Biome (the host is not available here): only what the mod uses.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;

import net.minecraft.core.HolderSet;

public class Biome {
    public static final Codec<HolderSet<Biome>> LIST_CODEC = new Codec<>();
}
