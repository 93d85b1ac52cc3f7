/*
 * Finds and fills the interior of a rectangular Gloom portal standing in a vertical plane along X
 * or Z, walled by crying obsidian. find starts at a given interior block and walks down to the
 * floor, then back along the axis to the edge, then measures the width along the floor. It then
 * climbs row by row, checking the side pillars and the interior, until a full crying-obsidian row
 * closes the top. On the way it counts portal blocks already present as filled, which complete
 * compares with the area, while fill uses at to write portal blocks over the whole interior.
 */
package dev.konstantin.essenceoflightning;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** The crying-obsidian ring of a Gloom portal. */
public record GloomFrame(BlockPos bottom, Direction.Axis axis, int width, int height, int filled) {
    /**
     * The parameters shadow the record's width and height: they are offsets from bottom along the
     * axis and upward, not the frame's size.
     */
    public BlockPos at(int width, int height) {
        return axis == Direction.Axis.X ? bottom.offset(width, height, 0) : bottom.offset(0, height, width);
    }

    public boolean complete() {
        return filled == width * height;
    }

    static boolean interior(BlockState state) {
        return state.isAir() || state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE)
                || state.is(EssenceOfLightning.GLOOM_PORTAL.get());
    }

    /** Looks for a closed ring whose interior contains {@code near}. */
    public static Optional<GloomFrame> find(BlockGetter level, BlockPos near, Direction.Axis axis) {
        // A Y axis has no vertical plane to scan, and a start that is not air, fire or portal
        // cannot lie inside a ring.
        if (axis == Direction.Axis.Y || !interior(level.getBlockState(near))) {
            return Optional.empty();
        }
        Direction direction = axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
        BlockPos bottom = near.immutable();
        // At most 21 steps down; if no crying obsidian lies below by then, the floor check below
        // fails.
        for (int i = 0; i < 21 && interior(level.getBlockState(bottom.below())); i++) {
            bottom = bottom.below();
        }
        if (!level.getBlockState(bottom.below()).is(Blocks.CRYING_OBSIDIAN)) {
            return Optional.empty();
        }
        // Moves against direction to the interior cell next to the low-coordinate pillar, so
        // bottom ends as the corner that at and fill count from.
        for (int i = 0; i < 21 && interior(level.getBlockState(bottom.relative(direction, -1))); i++) {
            bottom = bottom.relative(direction, -1);
        }
        if (!level.getBlockState(bottom.relative(direction, -1)).is(Blocks.CRYING_OBSIDIAN)) {
            return Optional.empty();
        }
        int width = 0;
        // Each interior floor cell needs crying obsidian under it, and the loop stops at 22 cells,
        // so an overlong floor is caught by the width > 21 test.
        while (width <= 21 && interior(level.getBlockState(bottom.relative(direction, width)))) {
            if (!level.getBlockState(bottom.relative(direction, width).below()).is(Blocks.CRYING_OBSIDIAN)) {
                return Optional.empty();
            }
            width++;
        }
        if (width < 2 || width > 21 || !level.getBlockState(bottom.relative(direction, width)).is(Blocks.CRYING_OBSIDIAN)) {
            return Optional.empty();
        }
        int filled = 0;
        // A row of crying obsidian closes the frame. For example, with width 2 and interior rows 0
        // to 2, row 3 is the roof, giving height 3. A roof at row 1 or 2 is too low and fails.
        for (int height = 0; height <= 21; height++) {
            boolean closed = true;
            for (int i = 0; i < width; i++) {
                if (!level.getBlockState(bottom.relative(direction, i).above(height)).is(Blocks.CRYING_OBSIDIAN)) {
                    closed = false;
                    break;
                }
            }
            if (closed) {
                return height >= 3 ? Optional.of(new GloomFrame(bottom, axis, width, height, filled)) : Optional.empty();
            }
            // An open row at height 21 means the frame is too tall, and an open row needs obsidian
            // on both sides.
            if (height == 21
                    || !level.getBlockState(bottom.relative(direction, -1).above(height)).is(Blocks.CRYING_OBSIDIAN)
                    || !level.getBlockState(bottom.relative(direction, width).above(height)).is(Blocks.CRYING_OBSIDIAN)) {
                return Optional.empty();
            }
            for (int i = 0; i < width; i++) {
                BlockState state = level.getBlockState(bottom.relative(direction, i).above(height));
                if (!interior(state)) {
                    return Optional.empty();
                }
                if (state.is(EssenceOfLightning.GLOOM_PORTAL.get())) {
                    // A portal block lying along the other axis belongs to a crossing frame, so
                    // this one is rejected.
                    if (state.getValue(GloomPortalBlock.AXIS) != axis) {
                        return Optional.empty();
                    }
                    filled++;
                }
            }
        }
        return Optional.empty();
    }

    public void fill(LevelAccessor level) {
        BlockState portal = EssenceOfLightning.GLOOM_PORTAL.get().defaultBlockState()
                .setValue(GloomPortalBlock.AXIS, axis);
        for (int y = 0; y < height; y++) {
            for (int i = 0; i < width; i++) {
                // 18 is flag 2 (send to clients) plus flag 16 (no shape updates to neighbours), so
                // new portal blocks do not recheck the frame while it is being filled.
                level.setBlock(at(i, y), portal, 18);
            }
        }
    }
}
