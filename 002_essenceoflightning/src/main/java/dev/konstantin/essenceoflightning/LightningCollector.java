/*
 * Turns lightning that hits an upward-facing powered lightning rod, above a downward-facing
 * hopper, above a chest, into one essence item. Newly spawned bolts are queued per server level
 * when they join. After each level tick, the queue is drained: bolts that have not ticked yet wait
 * another tick, and others go to collect. collect checks the block layout and puts the essence
 * into the hopper. If the hopper has no room, it drops the essence as a still, invulnerable item
 * entity. The queue is a shared static map, and clear empties it for every level.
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
     * Holds bolts per level until the next post-tick pass, or until clear runs.
     */
    private static final Map<ServerLevel, List<LightningBolt>> PENDING = new HashMap<>();

    private LightningCollector() {
    }

    /**
     * Bolts loaded from disk are ignored, so only newly created lightning is queued.
     */
    static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel() instanceof ServerLevel level
                && event.getEntity() instanceof LightningBolt bolt
                && !event.loadedFromDisk()) {
            PENDING.computeIfAbsent(level, ignored -> new ArrayList<>()).add(bolt);
        }
    }

    static void onLevelTick(TickEvent.LevelTickEvent.Post event) {
        if (!(event.level() instanceof ServerLevel level)) {
            return;
        }

        // The list is removed before the loop. Bolts that are re-queued therefore go into a fresh
        // list for the next tick instead of the list being iterated.
        List<LightningBolt> bolts = PENDING.remove(level);
        if (bolts == null) {
            return;
        }

        for (LightningBolt bolt : bolts) {
            // Skips bolts that were removed, or whose ID now maps to a different entity in this
            // level.
            if (bolt.isRemoved() || level.getEntity(bolt.getId()) != bolt) {
                continue;
            }
            // A bolt that has not ticked yet is deferred. collect requires the rod to already be
            // powered, which otherwise may not have happened.
            if (bolt.tickCount == 0) {
                // Blitz hat noch nicht getickt: auf den naechsten Tick verschieben.
                PENDING.computeIfAbsent(level, ignored -> new ArrayList<>()).add(bolt);
            } else {
                collect(level, bolt);
            }
        }
    }

    static void collect(ServerLevel level, LightningBolt bolt) {
        // The tiny downward offset makes a bolt sitting exactly on a block's top face resolve to
        // the block below. For example, y 65.0 becomes 64.999999, which is block 64, the rod.
        BlockPos rodPos = BlockPos.containing(bolt.getX(), bolt.getY() - 0.000001D, bolt.getZ());
        BlockPos hopperPos = rodPos.below();
        BlockPos chestPos = hopperPos.below();
        // Gives up when any of the three positions is in an unloaded chunk.
        if (!level.hasChunkAt(rodPos) || !level.hasChunkAt(hopperPos) || !level.hasChunkAt(chestPos)) {
            return;
        }

        BlockState rodState = level.getBlockState(rodPos);
        BlockState hopperState = level.getBlockState(hopperPos);
        if (!(rodState.getBlock() instanceof LightningRodBlock)
                || rodState.getValue(LightningRodBlock.FACING) != Direction.UP
                || !rodState.getValue(LightningRodBlock.POWERED)
                || !hopperState.is(Blocks.HOPPER)
                || hopperState.getValue(HopperBlock.FACING) != Direction.DOWN
                || !(level.getBlockEntity(hopperPos) instanceof HopperBlockEntity hopperBlock)
                || !(level.getBlockEntity(chestPos) instanceof ChestBlockEntity)) {
            return;
        }

        ItemStack essence = new ItemStack(EssenceOfLightning.ESSENCE.get());
        // Tries to insert into the hopper first. If that fails, it spawns the essence at the
        // hopper's horizontal centre, 0.75 above its base, with no motion.
        if (!insert(hopperBlock, essence)) {
            ItemEntity overflow = new ItemEntity(
                    level,
                    hopperPos.getX() + 0.5D,
                    hopperPos.getY() + 0.75D,
                    hopperPos.getZ() + 0.5D,
                    essence);
            overflow.setDeltaMovement(0.0D, 0.0D, 0.0D);
            overflow.setPermanentlyInvulnerable(true);
            level.addFreshEntity(overflow);
        }
    }

    /**
     * Makes two passes. The first grows a matching stack by one while it is below both the item
     * limit and the hopper limit. The second puts the given stack into the first empty slot.
     * Returns false only when neither pass finds room. Growing by one assumes a single-item stack,
     * which is what collect passes.
     */
    static boolean insert(HopperBlockEntity hopper, ItemStack stack) {
        for (int slot = 0; slot < hopper.getContainerSize(); slot++) {
            ItemStack existing = hopper.getItem(slot);
            if (!existing.isEmpty()
                    && ItemStack.isSameItemSameComponents(existing, stack)
                    && existing.getCount() < Math.min(existing.getMaxStackSize(), hopper.getMaxStackSize())) {
                existing.grow(1);
                hopper.setChanged();
                return true;
            }
        }
        for (int slot = 0; slot < hopper.getContainerSize(); slot++) {
            if (hopper.getItem(slot).isEmpty()) {
                hopper.setItem(slot, stack);
                hopper.setChanged();
                return true;
            }
        }
        return false;
    }

    /**
     * Drops every queued bolt for all levels.
     */
    static void clear() {
        PENDING.clear();
    }
}
