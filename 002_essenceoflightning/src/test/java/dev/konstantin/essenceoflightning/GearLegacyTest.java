/*
 * Tests the handlers that clear removed ids out of saved data. Each test posts an event on its BUS
 * and checks the result right away, so the handlers must run during post. Missing registry
 * mappings are ignored only for the minotaur entity, its spawn egg item and the minotaur_cage
 * feature type in the mod's namespace. On login, the boots, shield, battery and magnet charm are
 * taken from equipment, inventory and ender chest, and flight is reset. On chunk load, chests and
 * the containers inside their items are emptied of those items, and the electric workbench block
 * is removed. Dropped items, and chests filled later, are cleaned when they join the level or are
 * opened.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.registries.MissingMappingsEvent;

/**
 * The ids removed from older versions.
 */
class GearLegacyTest {
    /**
     * Builds an id in the mod's namespace.
     */
    private static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(EssenceOfLightning.MOD_ID, path);
    }

    @Test
    void missingMappingsIgnoreOnlyTheMinotaurEntriesOfTheirRegistries() {
        Host.level();
        // Each entry here pairs one registry with the exact name the handler must ignore there.
        List<MissingMappingsEvent.Mapping<?>> ignored = List.of(new MissingMappingsEvent.Mapping<>(Registries.ENTITY_TYPE, id("minotaur")),
                new MissingMappingsEvent.Mapping<>(Registries.ITEM, id("minotaur_spawn_egg")),
                new MissingMappingsEvent.Mapping<>(Registries.FEATURE_TYPE, id("minotaur_cage")));
        // Each kept entry is off in one way: the right name in the wrong registry, the right
        // registry with another namespace, and the right namespace and registry with another name.
        List<MissingMappingsEvent.Mapping<?>> kept = List.of(new MissingMappingsEvent.Mapping<>(Registries.ITEM, id("minotaur")),
                new MissingMappingsEvent.Mapping<>(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("other", "minotaur")),
                new MissingMappingsEvent.Mapping<>(Registries.ENTITY_TYPE, id("yeti")));
        // Mixes ignored and kept entries together, so the handler has to judge each mapping on its
        // own and not by its place in the list.
        MissingMappingsEvent.BUS.post(new MissingMappingsEvent(List.of(ignored.get(0), kept.get(0), ignored.get(1), kept.get(1), ignored.get(2), kept.get(2))));
        assertTrue(ignored.stream().allMatch(MissingMappingsEvent.Mapping::isIgnored));
        assertFalse(kept.stream().anyMatch(MissingMappingsEvent.Mapping::isIgnored));
    }

    @Test
    void loginStripsWithdrawnGearAndTheBootsFlight() {
        GameTestHelper helper = Host.level();
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(EssenceOfLightning.FLIGHT_BOOTS.get()));
        player.setItemSlot(EquipmentSlot.OFFHAND, new ItemStack(EssenceOfLightning.QUARTELITE_SHIELD.get()));
        // Sets the flight that the boots would give, with a flying speed of 0.2 rather than the
        // default, so the reset can be seen.
        player.getAbilities().mayfly = true;
        player.getAbilities().flying = true;
        player.getAbilities().setFlyingSpeed(0.2F);
        player.getInventory().setItem(3, new ItemStack(EssenceOfLightning.BATTERY.get()));
        ItemStack essence = new ItemStack(EssenceOfLightning.ESSENCE.get(), 5);
        player.getInventory().setItem(4, essence);
        // The ender chest is searched as well as the main inventory.
        player.getEnderChestInventory().setItem(0, new ItemStack(EssenceOfLightning.MAGNET_CHARM.get()));
        PlayerEvent.PlayerLoggedInEvent.BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        assertTrue(player.getItemBySlot(EquipmentSlot.FEET).isEmpty() && player.getItemBySlot(EquipmentSlot.OFFHAND).isEmpty());
        assertTrue(player.getInventory().getItem(3).isEmpty() && player.getEnderChestInventory().getItem(0).isEmpty());
        // assertSame shows the essence stack is the very same object, left in place and not
        // swapped for a copy.
        assertSame(essence, player.getInventory().getItem(4));
        assertFalse(player.getAbilities().mayfly || player.getAbilities().flying);
        // 0.05 is the vanilla default flying speed, so the boots' higher speed is undone along
        // with mayfly and flying.
        assertEquals(0.05F, player.getAbilities().getFlyingSpeed());
    }

    @Test
    void chunkLoadCleansContainersAndTheItemsTheyHoldAndRemovesWorkbenches() {
        GameTestHelper helper = Host.level();
        BlockPos chestPos = new BlockPos(1, 0, 1);
        // The workbench sits far above the chest; the one chunk load posted below must still
        // remove it.
        BlockPos bench = new BlockPos(14, 70, 3);
        helper.setBlock(chestPos, Blocks.CHEST);
        helper.setBlock(bench, EssenceOfLightning.ELECTRIC_WORKBENCH.get());
        ChestBlockEntity chest = helper.getBlockEntity(chestPos, ChestBlockEntity.class);
        chest.setItem(0, new ItemStack(EssenceOfLightning.BATTERY.get()));
        // An item holding items, as a shulker box does.
        ItemStack box = new ItemStack(Items.APPLE);
        // The apple carries a container component holding a battery and two essence, so the
        // handler must clean items nested inside an item.
        box.set(DataComponents.CONTAINER, new ItemContainerContents(List.of(new ItemStack(EssenceOfLightning.BATTERY.get()), new ItemStack(EssenceOfLightning.ESSENCE.get(), 2))));
        chest.setItem(1, box);
        ItemStack essence = new ItemStack(EssenceOfLightning.ESSENCE.get(), 3);
        chest.setItem(2, essence);
        // Posts the load for the chunk that holds the chest.
        ChunkEvent.Load.BUS.post(new ChunkEvent.Load(helper.getLevel(), helper.getLevel().getChunkAt(chestPos)));
        assertTrue(chest.getItem(0).isEmpty());
        List<ItemStack> held = chest.getItem(1).get(DataComponents.CONTAINER).items();
        // The nested battery is cleared to an empty slot, but the list keeps its positions, so the
        // essence stays at index 1 with its count of 2.
        assertTrue(held.get(0).isEmpty() && held.get(1).is(EssenceOfLightning.ESSENCE.get()) && held.get(1).getCount() == 2);
        // A stack that needs no change is left as the same object.
        assertSame(essence, chest.getItem(2));
        assertTrue(helper.getLevel().getBlockState(bench).isAir());

        ItemEntity dropped = new ItemEntity(helper.getLevel(), 0.5, 0.0, 0.5, new ItemStack(EssenceOfLightning.FLIGHT_BOOTS.get()));
        helper.getLevel().addFreshEntity(dropped);
        // The dropped boots are removed as soon as they are added, with no tick needed.
        assertTrue(dropped.isRemoved());

        // A chest filled after its chunk loaded is cleaned when a player opens it.
        BlockPos openedPos = new BlockPos(5, 0, 5);
        helper.setBlock(openedPos, Blocks.CHEST);
        ChestBlockEntity opened = helper.getBlockEntity(openedPos, ChestBlockEntity.class);
        opened.setItem(0, new ItemStack(EssenceOfLightning.ELECTRIC_WORKBENCH_ITEM.get()));
        // A real ServerPlayer is added to the level because opening the chest through Host.use
        // needs a player in the world.
        ServerPlayer player = new ServerPlayer(helper.getLevel());
        helper.getLevel().addFreshEntity(player);
        Host.use(helper, player, openedPos);
        assertTrue(opened.getItem(0).isEmpty());
    }
}
