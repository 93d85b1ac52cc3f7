// Stand-in for the game's FenceGateBlock (the host is not available here): a fence gate of a wood type; opening is not simulated here.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.WoodType;

public class FenceGateBlock extends Block {
    public FenceGateBlock(WoodType type, BlockBehaviour.Properties properties) {
        super(properties);
    }
}
