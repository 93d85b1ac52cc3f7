/*
 * Builds a column of chest, hopper and powered lightning rod in a test level, strikes the rod with
 * a bolt and ticks the level to see where the essence ends up. The shared helpers build the
 * column, place the bolt, count essence in a container and gather item entities around the hopper.
 * The tests cover several cases. Essence arrives only after a tick and only once. A full hopper
 * gets it as a still item on top. Nothing comes when the hopper faces sideways, the chest is
 * missing or the server has stopped. LightningCollector.insert fills a matching stack before an
 * empty slot.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HopperBlock;
import net.minecraft.world.level.block.LightningRodBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.HopperBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.server.ServerStoppedEvent;

class LightningCollectorTest {
    /**
     * The blocks stack straight up: chest at (1, 0, 1), hopper at (1, 1, 1), rod at (1, 2, 1).
     */
    private static final BlockPos CHEST = new BlockPos(1, 0, 1);
    private static final BlockPos HOPPER = CHEST.above();
    private static final BlockPos ROD = HOPPER.above();

    private static GameTestHelper column(Direction hopperFacing) {
        GameTestHelper helper = Host.level();
        helper.setBlock(CHEST, Blocks.CHEST);
        helper.setBlock(HOPPER, Blocks.HOPPER.defaultBlockState().setValue(HopperBlock.FACING, hopperFacing));
        // The rod's POWERED state is set directly, so no redstone is needed for it to count as
        // powered.
        helper.setBlock(ROD, Blocks.LIGHTNING_ROD.weathering().unaffected().defaultBlockState().setValue(LightningRodBlock.POWERED, true));
        return helper;
    }

    private static void strike(GameTestHelper helper) {
        LightningBolt bolt = new LightningBolt(EntityTypes.LIGHTNING_BOLT, helper.getLevel());
        // Centres the bolt on the rod's top face, here at (1.5, 3.0, 1.5).
        bolt.setPos(ROD.getX() + 0.5, ROD.getY() + 1.0, ROD.getZ() + 0.5);
        helper.getLevel().addFreshEntity(bolt);
    }

    /**
     * Sums essence over every slot, ignoring any other item, so partly filled or split stacks are
     * all counted.
     */
    private static int essence(Container container) {
        int count = 0;
        for (int slot = 0; slot < container.getContainerSize(); slot++)
            if (container.getItem(slot).is(EssenceOfLightning.ESSENCE.get())) count += container.getItem(slot).getCount();
        return count;
    }

    private static List<ItemEntity> drops(GameTestHelper helper) {
        // The hopper's block box grown by one on each side spans (0, 0, 0) to (3, 3, 3), wide
        // enough to catch a drop resting on the hopper.
        return helper.getLevel().getEntitiesOfClass(ItemEntity.class, new AABB(HOPPER).inflate(1.0));
    }

    @Test
    void boltOverPoweredRodPutsOneEssenceInHopperOnceItHasTicked() {
        GameTestHelper helper = column(Direction.DOWN);
        HopperBlockEntity hopper = helper.getBlockEntity(HOPPER, HopperBlockEntity.class);
        strike(helper);
        // Nothing arrives at the moment of the strike; the essence is expected only once the level
        // has ticked.
        assertEquals(0, essence(hopper));
        Host.tick(helper, 1);
        assertEquals(1, essence(hopper));
        // Twenty more ticks must leave the count at one, so a single bolt yields a single essence.
        Host.tick(helper, 20);
        assertEquals(1, essence(hopper));
    }

    @Test
    void fullHopperGetsEssenceAsStillInvulnerableItemOnTop() {
        GameTestHelper helper = column(Direction.DOWN);
        HopperBlockEntity hopper = helper.getBlockEntity(HOPPER, HopperBlockEntity.class);
        // Every slot holds a full stack of cobblestone, so the essence cannot be inserted
        // anywhere.
        for (int slot = 0; slot < hopper.getContainerSize(); slot++) hopper.setItem(slot, new ItemStack(Items.COBBLESTONE, 64));
        strike(helper);
        Host.tick(helper, 1);
        List<ItemEntity> drops = drops(helper);
        assertEquals(1, drops.size());
        ItemEntity drop = drops.getFirst();
        assertTrue(drop.getItem().is(EssenceOfLightning.ESSENCE.get()));
        // The drop must sit 0.75 above the hopper's base, here at y 1.75.
        assertEquals(HOPPER.getY() + 0.75, drop.getY());
        // The summed velocity components must be zero, so the item is left lying still.
        assertEquals(0.0, drop.getDeltaMovement().x + drop.getDeltaMovement().y + drop.getDeltaMovement().z);
        assertTrue(drop.isInvulnerable());
        // Slot 0 is still a full cobblestone stack, so nothing in the hopper was replaced.
        assertEquals(64, hopper.getItem(0).getCount());
    }

    @Test
    void sidewaysHopperMissingChestOrStoppedServerGiveNothing() {
        // A hopper facing north does not point down into the chest, so neither block may receive
        // essence and no drop may appear.
        GameTestHelper sideways = column(Direction.NORTH);
        strike(sideways);
        Host.tick(sideways, 1);
        assertEquals(0, essence(sideways.getBlockEntity(HOPPER, HopperBlockEntity.class)) + essence(sideways.getBlockEntity(CHEST, ChestBlockEntity.class)));
        assertTrue(drops(sideways).isEmpty());

        GameTestHelper noChest = column(Direction.DOWN);
        // Stone replaces the chest, so the column is incomplete and the hopper must stay empty.
        noChest.setBlock(CHEST, Blocks.STONE);
        strike(noChest);
        Host.tick(noChest, 1);
        assertEquals(0, essence(noChest.getBlockEntity(HOPPER, HopperBlockEntity.class)));

        GameTestHelper stopped = column(Direction.DOWN);
        strike(stopped);
        // The stop event is posted after the strike but before the tick, so essence still waiting
        // to be delivered must not reach the hopper.
        ServerStoppedEvent.BUS.post(new ServerStoppedEvent(stopped.getLevel().getServer()));
        Host.tick(stopped, 1);
        assertEquals(0, essence(stopped.getBlockEntity(HOPPER, HopperBlockEntity.class)));
    }

    @Test
    void insertTopsUpMatchingStackFirstThenEmptySlotAndRefusesWhenFull() {
        GameTestHelper helper = column(Direction.DOWN);
        HopperBlockEntity hopper = helper.getBlockEntity(HOPPER, HopperBlockEntity.class);
        ItemStack marked = new ItemStack(EssenceOfLightning.ESSENCE.get(), 5);
        // The custom "mark" tag keeps this stack from matching plain essence, so insert must pass
        // over it.
        CustomData.update(DataComponents.CUSTOM_DATA, marked, tag -> tag.putLong("mark", 1L));
        hopper.setItem(1, marked);
        hopper.setItem(2, new ItemStack(EssenceOfLightning.ESSENCE.get(), 3));
        // With 5 marked in slot 1 and 3 plain in slot 2, the new essence goes to slot 2, making 4.
        // It is preferred to the empty slot 0 that comes before it.
        assertTrue(LightningCollector.insert(hopper, new ItemStack(EssenceOfLightning.ESSENCE.get())));
        assertEquals(4, hopper.getItem(2).getCount());
        assertEquals(5, hopper.getItem(1).getCount());
        assertTrue(hopper.getItem(0).isEmpty());

        // Once slot 2 is full at 64 and slot 1 still does not match, the essence goes to the empty
        // slot 0.
        hopper.setItem(2, new ItemStack(EssenceOfLightning.ESSENCE.get(), 64));
        assertTrue(LightningCollector.insert(hopper, new ItemStack(EssenceOfLightning.ESSENCE.get())));
        assertEquals(1, hopper.getItem(0).getCount());

        for (int slot = 0; slot < hopper.getContainerSize(); slot++) hopper.setItem(slot, new ItemStack(EssenceOfLightning.ESSENCE.get(), 64));
        // With every slot full, insert reports false.
        assertFalse(LightningCollector.insert(hopper, new ItemStack(EssenceOfLightning.ESSENCE.get())));
    }
}
