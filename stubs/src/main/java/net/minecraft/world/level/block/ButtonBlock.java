// Stand-in for the game's ButtonBlock (the host is not available here): a button of a block set, pressed for a number of ticks; pressing is not simulated here.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockSetType;

public class ButtonBlock extends Block {
    public ButtonBlock(BlockSetType type, int ticksToStayPressed, BlockBehaviour.Properties properties) {
        // Type and press ticks are ignored, unlike the game's button.
        super(properties);
    }
}
