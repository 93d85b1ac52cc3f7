// Stand-in for the game's HopperBlock (the host is not available here): faces down unless set otherwise.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.properties.Property;

public class HopperBlock extends Block {
    public static final Property<Direction> FACING = new Property<>("facing");

    public HopperBlock() {
        super(Map.of(FACING, Direction.DOWN), HopperBlockEntity::new);
    }
}
