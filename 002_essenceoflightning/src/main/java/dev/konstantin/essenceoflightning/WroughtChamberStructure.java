/*
 * Places the underground chamber by probing terrain in the chunk. The surface at the chunk middle
 * must be high enough. An 8x8 grid of columns is then sampled for a cave floor below the surface,
 * and from each floor the code searches outward for a solid wall in a horizontal direction. That
 * direction becomes the template's rotation and origin. covered then checks terrain height at
 * twelve points over the footprint, and the first candidate that passes becomes a single
 * WroughtChamberPiece.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;

public final class WroughtChamberStructure extends Structure {
    public static final MapCodec<WroughtChamberStructure> CODEC = simpleCodec(WroughtChamberStructure::new);

    public WroughtChamberStructure(StructureSettings settings) {
        super(settings);
    }

    @Override
    public StructureType<?> type() {
        return EssenceOfLightning.WROUGHT_CHAMBER_TYPE.get();
    }

    @Override
    protected Optional<GenerationStub> findGenerationPoint(GenerationContext context) {
        int centerX = context.chunkPos().getMiddleBlockX();
        int centerZ = context.chunkPos().getMiddleBlockZ();
        int floorHeight = context.chunkGenerator().getBaseHeight(
                centerX, centerZ, Heightmap.Types.OCEAN_FLOOR_WG, context.heightAccessor(), context.randomState());
        // A surface below 58 at the chunk middle rules the chunk out.
        if (floorHeight < 58) return Optional.empty();

        // Offsets -8, -6, ..., 6 on each axis give 64 columns, 2 blocks apart.
        for (int dx = -8; dx < 8; dx += 2) {
            for (int dz = -8; dz < 8; dz += 2) {
                NoiseColumn column = context.chunkGenerator().getBaseColumn(
                        centerX + dx, centerZ + dz, context.heightAccessor(), context.randomState());
                int roofY = -1;
                // Scanning down from y 50, or from 8 below the surface if that is lower, roofY
                // becomes the first air block found above y 20.
                for (int y = Math.min(50, floorHeight - 8); y > 20; y--) {
                    if (column.getBlock(y).isAir()) {
                        roofY = y;
                        break;
                    }
                }
                // Columns with no air in the scanned range are skipped.
                if (roofY < 0) continue;
                int floorY = -1;
                // From roofY downward, the first solid block without fluid is taken as the cave
                // floor.
                for (int y = roofY; y > 20; y--) {
                    if (!column.getBlock(y).isAir() && column.getBlock(y).getFluidState().isEmpty()) {
                        floorY = y;
                        break;
                    }
                }
                if (floorY < 0) continue;
                for (Direction direction : Direction.Plane.HORIZONTAL) {
                    // Walls are sought up to 8 blocks out in each horizontal direction, nearest
                    // first.
                    for (int distance = 1; distance <= 8; distance++) {
                        int bx = centerX + dx + direction.getStepX() * distance;
                        int bz = centerZ + dz + direction.getStepZ() * distance;
                        NoiseColumn candidate = context.chunkGenerator().getBaseColumn(
                                bx, bz, context.heightAccessor(), context.randomState());
                        // Look for a solid wall four blocks tall next to the cave floor
                        boolean solidWall = true;
                        for (int y = floorY + 1; y <= floorY + 4; y++) {
                            if (candidate.getBlock(y).isAir() || !candidate.getBlock(y).getFluidState().isEmpty()) {
                                solidWall = false;
                                break;
                            }
                        }
                        if (solidWall) {
                            // The direction toward the wall picks the template rotation; SOUTH
                            // falls to the default.
                            Rotation rotation = switch (direction) {
                                case EAST -> Rotation.NONE;
                                case WEST -> Rotation.CLOCKWISE_180;
                                case NORTH -> Rotation.COUNTERCLOCKWISE_90;
                                default -> Rotation.CLOCKWISE_90;
                            };
                            // The origin sits 40 blocks from the wall column along the rotated z
                            // axis. With EAST (no rotation), a wall at (bx, floorY, bz) gives
                            // origin (bx, floorY, bz-40).
                            BlockPos origin = new BlockPos(bx, floorY, bz).offset(new BlockPos(0, 0, -40).rotate(rotation));
                            // A failed cover check only moves on to the next distance. The first
                            // passing candidate, in grid, direction and distance order, is
                            // returned.
                            if (!covered(context, origin, rotation)) continue;
                            return Optional.of(new GenerationStub(origin, builder -> builder.addPiece(new WroughtChamberPiece(
                                    context.structureTemplateManager(), origin, rotation))));
                        }
                    }
                }
            }
        }
        return Optional.empty();
    }

    // True when the terrain stays at least 12 blocks above the origin over all sample points of the chamber
    private static boolean covered(GenerationContext context, BlockPos origin, Rotation rotation) {
        // The sample points are in the chamber's local x and z and are rotated like the origin
        // offset, so they follow the template's footprint.
        for (int[] point : new int[][]{{18, 16}, {42, 16}, {62, 16}, {84, 16}, {18, 40}, {42, 40}, {62, 40},
                {18, 64}, {42, 64}, {83, 65}, {72, 54}, {94, 76}}) {
            BlockPos world = origin.offset(new BlockPos(point[0], 0, point[1]).rotate(rotation));
            int terrain = context.chunkGenerator().getBaseHeight(world.getX(), world.getZ(), Heightmap.Types.OCEAN_FLOOR_WG,
                    context.heightAccessor(), context.randomState());
            // For example, an origin at y 35 needs a base height of at least 47 at every sample
            // point.
            if (terrain < origin.getY() + 12) return false;
        }
        return true;
    }
}
