package dev.konstantin.essenceoflightning;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity of the withdrawn Electric Workbench: the charger's input (0) and output (1) slots
 * that ElectricWorkbenchMenu works on. Nothing charges or powers it any more.
 */
public final class ElectricWorkbenchBlockEntity extends BaseContainerBlockEntity {
    public ElectricWorkbenchBlockEntity(BlockPos pos, BlockState state) {
        // 2 fixes the container size. The menu's slot indices 0 and 1 must stay below it.
        super(pos, state, 2);
    }

    /**
     * Always false: the workbench's power went with the feature, so the menu's crafting stays
     * locked.
     */
    public boolean isPowered() {
        return false;
    }
}
