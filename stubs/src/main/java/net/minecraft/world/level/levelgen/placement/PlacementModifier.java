// Stand-in for the game's PlacementModifier (the host is not available here): a step that decides where a feature goes.
package net.minecraft.world.level.levelgen.placement;

import com.mojang.serialization.MapCodec;

public interface PlacementModifier {
    MapCodec<? extends PlacementModifier> codec();
}
