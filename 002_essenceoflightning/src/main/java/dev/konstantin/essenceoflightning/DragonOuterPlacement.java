/*
 * Concentric-ring structure placement with fixed distance 60, spread 3 and count 3. The ring
 * chunks it computes are pushed into a square band between 2700 and 4750 blocks from the origin. A
 * chunk counts as a placement chunk only if it appears in that adjusted list. The codec reads only
 * preferred_biomes, and every other setting is fixed.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.HolderSet;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;

public final class DragonOuterPlacement extends ConcentricRingsStructurePlacement {
    private static final double INNER_RADIUS = 2_700.0, OUTER_RADIUS = 4_750.0;
    private static final int DISTANCE = 60, STRUCTURE_COUNT = 3, SPREAD = 3;
    public static final MapCodec<DragonOuterPlacement> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Biome.LIST_CODEC.fieldOf("preferred_biomes").forGetter(ConcentricRingsStructurePlacement::preferredBiomes)
    ).apply(instance, DragonOuterPlacement::new));

    public DragonOuterPlacement(HolderSet<Biome> biomes) { super(DISTANCE, SPREAD, STRUCTURE_COUNT, biomes); }

    // Pulls ring positions radially into the band between the inner and outer radius.
    public static List<ChunkPos> bound(List<ChunkPos> positions) {
        if (positions == null) return null;
        return positions.stream().map(position -> {
            // Radius is the larger absolute coordinate of the chunk's middle block, so the band is
            // square rather than round.
            double x = position.getMiddleBlockX(), z = position.getMiddleBlockZ(), radius = Math.max(Math.abs(x), Math.abs(z));
            if (radius > INNER_RADIUS && radius < OUTER_RADIUS) return position;
            // Example: a middle block at (1000, 200) has radius 1000 and factor 2.7, which scales
            // it to (2700, 540) and gives chunk (168, 33). Math.max(1.0, …) avoids dividing by
            // zero at the origin.
            double factor = (radius < INNER_RADIUS ? INNER_RADIUS : OUTER_RADIUS) / Math.max(1.0, radius);
            return new ChunkPos(Math.floorDiv((int) Math.round(x * factor), 16), Math.floorDiv((int) Math.round(z * factor), 16));
        }).toList();
    }
    public List<ChunkPos> positions(ChunkGeneratorStructureState state) { return bound(state.getRingPositionsFor(this)); }
    /**
     * Ring positions are fetched and bounded again on every call, and a null list means no chunk
     * qualifies.
     */
    @Override protected boolean isPlacementChunk(ChunkGeneratorStructureState state, int x, int z) { List<ChunkPos> positions = positions(state); return positions != null && positions.contains(new ChunkPos(x, z)); }
    /**
     * The double cast is needed because CODEC is typed to this subclass while the override must
     * return the parent's codec type.
     */
    @Override public MapCodec<ConcentricRingsStructurePlacement> codec() { return (MapCodec<ConcentricRingsStructurePlacement>) (MapCodec<?>) CODEC; }
}
