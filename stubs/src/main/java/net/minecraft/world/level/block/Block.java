// Stand-in for the game's Block (the host is not available here): its default state and, for some blocks, a block entity.
package net.minecraft.world.level.block;

import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final BlockState defaultState;
    private final BiFunction<BlockPos, BlockState, BlockEntity> blockEntity;

    public Block() {
        this(Map.of(), null);
    }

    protected Block(Map<Property<?>, Object> defaults, BiFunction<BlockPos, BlockState, BlockEntity> blockEntity) {
        this.defaultState = new BlockState(this, defaults);
        this.blockEntity = blockEntity;
    }

    public BlockState defaultBlockState() {
        return defaultState;
    }

    /**
     * The block entity placed with this block, or null for a block without one.
     */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return blockEntity == null ? null : blockEntity.apply(pos, state);
    }
}
