// Stand-in for the game's Block (the host is not available here): its settings, its states and, for some blocks, a block entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public class Block extends BlockBehaviour implements ItemLike {
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;

    protected final StateDefinition<Block, BlockState> stateDefinition;
    private BlockState defaultState;

    public Block() {
        this(new BlockBehaviour.Properties());
    }

    /**
     * Collects the block's properties from createBlockStateDefinition; the default state has each
     * at its first value until the block registers another.
     */
    public Block(BlockBehaviour.Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> builder = new StateDefinition.Builder<>(this);
        createBlockStateDefinition(builder);
        stateDefinition = builder.create(BlockState::new);
        registerDefaultState(stateDefinition.any());
    }

    /**
     * A shape in sixteenths of a block: centred, the given width, from one height to another.
     */
    public static VoxelShape column(double width, double minY, double maxY) {
        double min = (8.0 - width / 2.0) / 16.0;
        double max = (8.0 + width / 2.0) / 16.0;
        return new VoxelShape(new AABB(min, minY / 16.0, min, max, maxY / 16.0, max));
    }

    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    }

    protected final void registerDefaultState(BlockState state) {
        defaultState = state;
    }

    public final BlockState defaultBlockState() {
        return defaultState;
    }

    public StateDefinition<Block, BlockState> getStateDefinition() {
        return stateDefinition;
    }

    /**
     * The block entity placed with this block, or null for a block without one.
     */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // The game declares this only on EntityBlock; here every block has it and gives null by
        // default.
        return null;
    }

    /**
     * Client-side ambience; nothing calls it here.
     */
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
    }

    /**
     * No item is linked to a block here.
     */
    @Override
    public Item asItem() {
        return Items.AIR;
    }
}
