// Stand-in for the game's PointedDripstoneBlock (the host is not available here): a dripstone spike with its tip direction and thickness.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.block.state.properties.SpeleothemThickness;

/**
 * This dripstone never falls, drips or hurts an entity landing on it, unlike the game's.
 */
public class PointedDripstoneBlock extends Block {
    public static final Property<Direction> TIP_DIRECTION = new Property<>("vertical_direction", List.of(Direction.UP, Direction.DOWN));
    public static final Property<SpeleothemThickness> THICKNESS = new Property<>("thickness", List.of(SpeleothemThickness.values()));

    public PointedDripstoneBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(TIP_DIRECTION, THICKNESS, BlockStateProperties.WATERLOGGED);
    }
}
