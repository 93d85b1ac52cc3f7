/*
 * Decides whether and where an adventure kind appears in a chunk, then emits one AdventurePiece
 * for it. findGenerationPoint first finds a ground height at the chunk centre. Nether kinds scan
 * the column for a dry floor with enough headroom, and Overworld kinds take the median of five
 * surface samples. It then picks a random rotation and centres the rotated footprint on the chunk
 * middle. An empty result means no structure is placed in that chunk.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class AdventureStructure extends Structure {
    /**
     * Reads the usual structure settings plus a kind field, which is matched by the kind's id.
     */
    public static final MapCodec<AdventureStructure> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
            Structure.settingsCodec(instance),
            AdventureKind.CODEC.fieldOf("kind").forGetter(structure -> structure.kind)
    ).apply(instance, AdventureStructure::new));

    public final AdventureKind kind;

    public AdventureStructure(Structure.StructureSettings settings, AdventureKind kind) {
        super(settings);
        this.kind = kind;
    }

    @Override
    public StructureType<?> type() {
        return EssenceOfLightning.ADVENTURE_STRUCTURE_TYPE.get();
    }

    @Override
    protected Optional<Structure.GenerationStub> findGenerationPoint(Structure.GenerationContext context) {
        int x = context.chunkPos().getMiddleBlockX();
        int z = context.chunkPos().getMiddleBlockZ();
        int ground;
        if (this.kind.nether) {
            // Pick the solid, dry floor with enough headroom that lies closest to y = 60.
            var column = context.chunkGenerator().getBaseColumn(x, z, context.heightAccessor(), context.randomState());
            int found = -1;
            int distance = Integer.MAX_VALUE;
            // Scans from y = 33 up to the highest y that still leaves room for the structure's
            // full height below the world top.
            for (int y = 33; y < context.heightAccessor().getMaxY() - this.kind.height; y++) {
                var floor = column.getBlock(y - 1);
                // A candidate y must be air standing on a block at y - 1 that is neither air nor
                // holding fluid.
                if (floor.isAir() || !floor.getFluidState().isEmpty() || !column.getBlock(y).isAir()) continue;
                boolean room = true;
                // Every block from y up through y + height - 1 must be air.
                for (int offset = 0; offset < this.kind.height; offset++) {
                    if (!column.getBlock(y + offset).isAir()) {
                        room = false;
                        break;
                    }
                }
                // The strict comparison keeps the lower floor on a tie. For example, with floors
                // at 50 and 70, both 10 from 60, the floor at 50 wins.
                if (room && Math.abs(y - 60) < distance) {
                    found = y;
                    distance = Math.abs(y - 60);
                }
            }
            if (found < 0) return Optional.empty();
            ground = found;
        } else {
            // Use the median of five surface samples and reject uneven terrain.
            int[] heights = new int[5];
            int index = 0;
            for (int[] point : new int[][]{{0, 0}, {-8, -8}, {8, -8}, {-8, 8}, {8, 8}}) {
                heights[index++] = context.chunkGenerator().getBaseHeight(
                        x + point[0], z + point[1], Heightmap.Types.WORLD_SURFACE_WG,
                        context.heightAccessor(), context.randomState());
            }
            Arrays.sort(heights);
            // Takes the median sample. For example, samples 64, 70, 66, 65 and 90 sort to 64, 65,
            // 66, 70, 90, giving ground 66.
            ground = heights[2];
            // Rejects ground below 63, a spread between samples above 12, or a structure that
            // would exceed the max height. In the example above, the spread of 90 - 64 = 26
            // rejects the site.
            if (ground < 63 || heights[4] - heights[0] > 12 || ground + this.kind.height > context.heightAccessor().getMaxY()) {
                return Optional.empty();
            }
        }

        var rotation = Rotation.getRandom(context.random());
        // Quarter turns swap width and depth. CRIMSON_FORGE, 19 wide and 16 deep, becomes 16 wide
        // and 19 deep.
        int footprintWidth = rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90 ? this.kind.depth : this.kind.width;
        int footprintDepth = rotation == Rotation.CLOCKWISE_90 || rotation == Rotation.COUNTERCLOCKWISE_90 ? this.kind.width : this.kind.depth;
        // Centres the footprint on the chunk middle, one block below ground so the template's
        // bottom layer takes the floor level.
        var origin = new BlockPos(x - footprintWidth / 2, ground - 1, z - footprintDepth / 2);
        var template = context.structureTemplateManager().getOrCreate(this.kind.templateId());
        // Shifts the origin so that, after rotation, the template still covers the footprint that
        // starts at origin.
        var rotated = template.getZeroPositionWithTransform(origin, Mirror.NONE, rotation);
        return Optional.of(new Structure.GenerationStub(new BlockPos(x, ground, z),
                builder -> builder.addPiece(new AdventurePiece(context.structureTemplateManager(), this.kind, rotated, rotation))));
    }
}
