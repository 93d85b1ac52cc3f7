// Stand-in for the game's LightningRodBlock (the host is not available here): faces up and is unpowered unless set otherwise.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.Property;

public class LightningRodBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing");
    public static final Property<Boolean> POWERED = new Property<>("powered");

    public LightningRodBlock() {
        super(Map.of(FACING, Direction.UP, POWERED, false), null);
    }
}
