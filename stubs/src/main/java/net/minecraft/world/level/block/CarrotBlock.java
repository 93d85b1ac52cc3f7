// Stand-in for the game's CarrotBlock (the host is not available here): a carrot crop.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class CarrotBlock extends CropBlock {
    public CarrotBlock(BlockBehaviour.Properties properties) {
        // No seed override, so AIR, unlike the game's CARROT.
        super(properties);
    }
}
