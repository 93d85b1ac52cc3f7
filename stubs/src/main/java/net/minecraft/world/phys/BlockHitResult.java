// Stand-in for the game's BlockHitResult (the host is not available here): a trace that hit a block face, or missed and ended where it was aimed.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Type type;
    private final Direction direction;
    private final BlockPos blockPos;

    /**
     * A trace that hit the block's face at the location.
     */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos) {
        this(Type.BLOCK, location, direction, blockPos);
    }

    private BlockHitResult(Type type, Vec3 location, Direction direction, BlockPos blockPos) {
        super(location);
        this.type = type;
        this.direction = direction;
        this.blockPos = blockPos;
    }

    /**
     * A trace that hit nothing and ended at the location.
     */
    public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos blockPos) {
        return new BlockHitResult(Type.MISS, location, direction, blockPos);
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }

    public Direction getDirection() {
        return direction;
    }

    @Override
    public Type getType() {
        return type;
    }
}
