// Stand-in for the game's shared block state properties (the host is not available here): only what the mod uses.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public final class BlockStateProperties {
    public static final BooleanProperty WATERLOGGED = BooleanProperty.create("waterlogged");
    public static final BooleanProperty LIT = BooleanProperty.create("lit");
    public static final Property<String> DOUBLE_BLOCK_HALF = new Property<>("half", List.of("lower", "upper"));
    public static final Property<String> BED_PART = new Property<>("part", List.of("foot", "head"));

    private BlockStateProperties() {
    }
}
