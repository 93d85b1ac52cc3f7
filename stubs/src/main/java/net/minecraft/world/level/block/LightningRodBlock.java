// Stand-in for the game's LightningRodBlock (the host is not available here): faces up and is unpowered unless set otherwise.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.Property;

public class LightningRodBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing", List.of(Direction.values()));
    public static final Property<Boolean> POWERED = BooleanProperty.create("powered");

    public LightningRodBlock() {
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.UP));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // No WATERLOGGED here, unlike the game's lightning rod.
        builder.add(FACING, POWERED);
    }
}
