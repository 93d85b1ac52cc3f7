/*
 * An arena structure that may generate only where its square distance from the origin leaves a
 * 16-block margin inside the 2500 to 5000 band.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import net.minecraft.world.level.levelgen.structure.StructureType;

public final class DragonOuterArenaStructure extends DragonArenaStructure {
    public static final MapCodec<DragonOuterArenaStructure> CODEC = simpleCodec(DragonOuterArenaStructure::new);
    public DragonOuterArenaStructure(StructureSettings settings) { super(settings); }
    @Override public StructureType<?> type() { return EssenceOfLightning.DRAGON_OUTER_ARENA_TYPE.get(); }
    @Override protected boolean allowedAt(int x, int z) {
        // Example: x=3000, z=-4000 gives radius 4000, and since 3984 > 2500 and 4016 ≤ 5000, the
        // structure is allowed.
        int radius = Math.max(Math.abs(x), Math.abs(z));
        return radius - 16 > 2500 && radius + 16 <= 5000;
    }
}
