/*
 * Dirt block with an integer bloom state that other code raises and lowers; it adds no behaviour
 * of its own.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Gloom dirt carrying a bloom level from 0 to 3. */
public final class GloomDirtBlock extends Block {
    public static final IntegerProperty BLOOM = IntegerProperty.create("bloom", 0, 3);

    public GloomDirtBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New blocks start unlit at bloom 0; setValue here only works because
        // createBlockStateDefinition adds the property.
        registerDefaultState(stateDefinition.any().setValue(BLOOM, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(BLOOM);
    }
}
