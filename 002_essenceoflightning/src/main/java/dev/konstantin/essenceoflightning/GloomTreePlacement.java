/*
 * A world-generation placement filter that rejects a tree position when
 * GloomClearings.excludesTree returns true for the world seed and the position's x and z, with 3
 * as the last argument. The filter holds no state, so one shared instance serves everywhere and is
 * encoded by a unit codec.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.placement.PlacementContext;
import net.minecraft.world.level.levelgen.placement.PlacementFilter;

public record GloomTreePlacement() implements PlacementFilter {
    public static final GloomTreePlacement INSTANCE = new GloomTreePlacement();
    public static final MapCodec<GloomTreePlacement> CODEC = MapCodec.unit(INSTANCE);

    @Override
    public boolean shouldPlace(PlacementContext context, RandomSource random, BlockPos pos) {
        return !GloomClearings.excludesTree(context.getLevel().getSeed(), pos.getX(), pos.getZ(), 3);
    }

    @Override
    public MapCodec<GloomTreePlacement> codec() {
        return CODEC;
    }
}
