// Stand-in for the game's blocks (the host is not available here): only what the mod uses.
package net.minecraft.world.level.block;

import java.util.Map;

import net.minecraft.world.level.block.entity.ChestBlockEntity;

public final class Blocks {
    public static final Block AIR = new Block();
    public static final Block STONE = new Block();
    public static final Block MOSSY_COBBLESTONE = new Block();
    public static final Block COBBLESTONE_WALL = new Block();
    public static final Block REDSTONE_BLOCK = new Block();
    public static final Block CHEST = new Block(Map.of(), ChestBlockEntity::new);
    public static final Block HOPPER = new HopperBlock();
    public static final CopperBlockSet LIGHTNING_ROD = new CopperBlockSet(new CopperBlockSet.Stages(new LightningRodBlock()));

    private Blocks() {
    }
}
