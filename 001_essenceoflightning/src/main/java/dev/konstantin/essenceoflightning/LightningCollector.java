/*
 * Turns lightning into essence items. The bolt must hit an upward, powered lightning rod that sits
 * on a downward hopper, with a chest under the hopper. Freshly spawned bolts are queued per level
 * when they join, then handled after that level's tick. Bolts that have not ticked yet are put
 * back for the next tick, and the rest go to collect. collect checks the block layout and puts one
 * essence into the hopper, or drops it at the hopper if it is full.
 */
package dev.konstantin.essenceoflightning;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.LightningRodBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public final class LightningCollector {
    /**
     * Static state shared by the join and tick handlers; clear() empties it so no level stays
     * held.
     */
    private static final Map<ServerLevel, List<LightningBolt>> PENDING = new HashMap<>();
    private LightningCollector() {}

    static void onEntityJoin(EntityJoinLevelEvent event) {
        // Bolts loaded from a saved chunk are skipped, so only new strikes yield essence.
        if (event.getLevel() instanceof ServerLevel level && event.getEntity() instanceof LightningBolt bolt && !event.loadedFromDisk())
            PENDING.computeIfAbsent(level, key -> new ArrayList<>()).add(bolt);
    }

    static void onLevelTick(TickEvent.LevelTickEvent.Post event) {
        if (!(event.level() instanceof ServerLevel level)) return;
        // The list is taken out of the map before the loop, so bolts put back go into a new list
        // for the next tick, not the one being walked.
        List<LightningBolt> spawned = PENDING.remove(level);
        if (spawned == null) return;
        for (LightningBolt bolt : spawned) {
            // Bolts that are gone, or whose id now points to a different entity, are dropped.
            if (bolt.isRemoved() || level.getEntity(bolt.getId()) != bolt) continue;
            // Wait until the bolt has ticked once so the rod is powered.
            if (bolt.tickCount == 0) PENDING.computeIfAbsent(level, key -> new ArrayList<>()).add(bolt);
            else collect(level, bolt);
        }
    }

    static void collect(ServerLevel level, LightningBolt bolt) {
        // The tiny downward nudge puts a bolt that sits exactly on the rod's top face in the rod's
        // block: y 65.0 becomes 64.999999, which is block 64.
        BlockPos rodPos = BlockPos.containing(bolt.getX(), bolt.getY() - 1.0E-6D, bolt.getZ());
        BlockPos hopperPos = rodPos.below();
        BlockPos chestPos = hopperPos.below();
        // Unloaded chunks stop the check, so chunks are never loaded just for this.
        if (!level.hasChunkAt(rodPos) || !level.hasChunkAt(hopperPos) || !level.hasChunkAt(chestPos)) return;
        BlockState rod = level.getBlockState(rodPos);
        BlockState hopper = level.getBlockState(hopperPos);
        // Every part of the layout must match, including the rod's POWERED state, which is why
        // bolts wait one tick.
        if (!(rod.getBlock() instanceof LightningRodBlock)
                || rod.getValue(LightningRodBlock.FACING) != Direction.UP
                || !rod.getValue(LightningRodBlock.POWERED)
                || !hopper.is(Blocks.HOPPER)
                || hopper.getValue(HopperBlock.FACING) != Direction.DOWN
                || !(level.getBlockEntity(hopperPos) instanceof HopperBlockEntity hopperEntity)
                || !(level.getBlockEntity(chestPos) instanceof ChestBlockEntity)) return;
        ItemStack essence = new ItemStack((ItemLike) EssenceOfLightning.ESSENCE.get());
        // When the hopper has no room, the essence is dropped as an item instead.
        if (!insert(hopperEntity, essence)) {
            ItemEntity item = new ItemEntity(level, hopperPos.getX() + 0.5, hopperPos.getY() + 0.75, hopperPos.getZ() + 0.5, essence);
            // The drop has no velocity and is made invulnerable, so it stays above the hopper and
            // is not destroyed.
            item.setDeltaMovement(0.0, 0.0, 0.0);
            item.setPermanentlyInvulnerable(true);
            level.addFreshEntity(item);
        }
    }

    static boolean insert(HopperBlockEntity hopper, ItemStack stack) {
        // The first pass adds one to a matching stack that is not full; its limit is the smaller
        // of the item's and the hopper's max stack size.
        for (int i = 0; i < hopper.getContainerSize(); i++) {
            ItemStack current = hopper.getItem(i);
            if (!current.isEmpty() && ItemStack.isSameItemSameComponents(current, stack)
                    && current.getCount() < Math.min(current.getMaxStackSize(), hopper.getMaxStackSize())) {
                current.grow(1);
                hopper.setChanged();
                return true;
            }
        }
        // The second pass puts the stack into the first empty slot; the stack holds a single
        // essence.
        for (int i = 0; i < hopper.getContainerSize(); i++) {
            if (hopper.getItem(i).isEmpty()) {
                hopper.setItem(i, stack);
                hopper.setChanged();
                return true;
            }
        }
        // Returns false only when there is neither a matching stack with room nor an empty slot.
        return false;
    }

    static void clear() { PENDING.clear(); }
}
