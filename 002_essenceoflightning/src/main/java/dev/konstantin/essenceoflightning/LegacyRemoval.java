/*
 * Removes a fixed set of item IDs in the essenceoflightning namespace from a world. sanitize is
 * the core: it empties a matching stack and rebuilds any container contents in a stack with the
 * matches removed. When nothing changes, it returns the same stack instance. clean and player
 * apply sanitize to containers, inventories and equipment, and write back only when the returned
 * reference differs. register wires these into periodic player ticks, logins, menu opens, item
 * entity spawns and chunk loads. On chunk load, placed electric workbench blocks are also replaced
 * with air.
 */
package dev.konstantin.essenceoflightning;

import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;

public final class LegacyRemoval {
    /**
     * These are item paths only. removed pairs them with the essenceoflightning namespace, so
     * items with the same path from other namespaces are not matched.
     */
    public static final Set<String> IDS = Set.of(
            "electric_workbench", "battery", "flight_boots", "magnet_charm", "quartelite_shield");

    public static boolean removed(ItemStack stack) {
        Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
        return id.getNamespace().equals("essenceoflightning") && IDS.contains(id.getPath());
    }

    /**
     * Works recursively, so containers nested inside container items are cleaned at any depth. A
     * changed stack is copied before its CONTAINER component is replaced, so the input stack is
     * never mutated. An unchanged stack comes back as the same instance.
     */
    public static ItemStack sanitize(ItemStack stack) {
        if (removed(stack)) {
            return ItemStack.EMPTY;
        }
        ItemContainerContents container = stack.get(DataComponents.CONTAINER);
        if (container != null) {
            var contents = container.copyWithContents(container.itemCopies().map(LegacyRemoval::sanitize));
            // When no nested item was removed, the original stack is returned, so callers see no
            // change and skip the write.
            if (!contents.equals(container)) {
                ItemStack cleaned = stack.copy();
                cleaned.set(DataComponents.CONTAINER, contents);
                return cleaned;
            }
        }
        return stack;
    }

    public static void clean(Container container) {
        // Containers whose loot table is still set are left alone here. Their menu slots are still
        // sanitized by the container-open listener.
        if (container instanceof RandomizableContainerBlockEntity randomizable && randomizable.getLootTable() != null) {
            return;
        }
        for (int slot = 0; slot < container.getContainerSize(); slot++) {
            ItemStack stack = container.getItem(slot);
            ItemStack cleaned = sanitize(stack);
            if (cleaned != stack) {
                container.setItem(slot, cleaned);
            }
        }
    }

    /**
     * Runs only on the server, because the early return skips clients.
     */
    public static void player(Player player) {
        if (player.level().isClientSide()) {
            return;
        }
        // Whether the player had flight boots is recorded before cleaning, because afterwards the
        // boots are gone from the feet slot.
        boolean hadFlightBoots = removed(player.getItemBySlot(EquipmentSlot.FEET))
                || player.getPersistentData().getBooleanOr("magictools_boot_flight_permission", false);
        player.getPersistentData().remove("magictools_boot_flight_permission");
        player.getPersistentData().remove("magictools_boot_emergency_descent");
        clean(player.getInventory());
        clean(player.getEnderChestInventory());
        // Covers every equipment slot, including any that clean on the inventory has already
        // handled. An emptied stack passes through sanitize unchanged.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = player.getItemBySlot(slot);
            ItemStack cleaned = sanitize(stack);
            if (cleaned != stack) {
                player.setItemSlot(slot, cleaned);
            }
        }
        // Flight is revoked only outside creative and spectator modes. Speed is reset to 0.05 and
        // the ability change is then synced through onUpdateAbilities.
        if (hadFlightBoots && !player.isCreative() && !player.isSpectator()) {
            player.getAbilities().mayfly = false;
            player.getAbilities().flying = false;
            player.getAbilities().setFlyingSpeed(0.05f);
            player.onUpdateAbilities();
        }
    }

    public static void register() {
        // Nimmt nur Gegenstaende mit entfernten IDs heraus; jeder andere Gegenstand bleibt unveraendert.
        // Behaelter mit noch gesetzter Loot-Table werden uebersprungen.
        TickEvent.PlayerTickEvent.Post.BUS.addListener(event -> {
            // Runs the full player sweep on every 20th tick of the player, which is once per
            // second at 20 ticks per second.
            if (event.player().tickCount % 20 == 0) {
                player(event.player());
            }
        });
        PlayerEvent.PlayerLoggedInEvent.BUS.addListener(event -> player(event.getEntity()));
        // Sanitizes every slot of the opened menu, which can include the player's own inventory
        // slots as well as the container's.
        PlayerContainerEvent.Open.BUS.addListener(event -> {
            if (!event.getEntity().level().isClientSide()) {
                for (Slot slot : event.getContainer().slots) {
                    ItemStack stack = slot.getItem();
                    ItemStack cleaned = sanitize(stack);
                    if (cleaned != stack) {
                        slot.set(cleaned);
                    }
                }
            }
        });
        EntityJoinLevelEvent.BUS.addListener(event -> {
            // Only the dropped stack's own item is checked here. A dropped container item whose
            // contents are affected is not sanitized by this listener.
            if (!event.getLevel().isClientSide() && event.getEntity() instanceof ItemEntity item && removed(item.getItem())) {
                item.discard();
            }
        });
        ChunkEvent.Load.BUS.addListener(event -> {
            if (!(event.getLevel() instanceof ServerLevel)
                    || !(event.getChunk() instanceof LevelChunk chunk)) {
                return;
            }
            // Container im Chunk bereinigen: nur entfernte IDs verschwinden.
            for (BlockEntity blockEntity : List.copyOf(chunk.getBlockEntities().values())) {
                if (blockEntity instanceof Container container) {
                    clean(container);
                }
            }
            // Elektrowerkbaenke durch Luft ersetzen; Abschnitte ohne diesen Block werden uebersprungen.
            for (int sectionIndex = 0; sectionIndex < chunk.getSections().length; sectionIndex++) {
                LevelChunkSection section = chunk.getSections()[sectionIndex];
                // maybeHas checks the section's palette, so sections that cannot contain the
                // workbench skip the 4096-position scan.
                if (!section.maybeHas(state -> state.is(EssenceOfLightning.ELECTRIC_WORKBENCH.get()))) {
                    continue;
                }
                for (int x = 0; x < 16; x++)
                    for (int y = 0; y < 16; y++)
                        for (int z = 0; z < 16; z++) {
                            if (section.getBlockState(x, y, z).is(EssenceOfLightning.ELECTRIC_WORKBENCH.get())) {
                                // Turns section-local coordinates into world coordinates. For
                                // example, sectionIndex 2 in a chunk whose minimum Y is -64 gives
                                // a base Y of -64 + 32 = -32.
                                chunk.setBlockState(
                                        new BlockPos(chunk.getPos().getMinBlockX() + x,
                                                chunk.getMinY() + sectionIndex * 16 + y,
                                                chunk.getPos().getMinBlockZ() + z),
                                        Blocks.AIR.defaultBlockState(),
                                        Block.UPDATE_ALL);
                            }
                        }
            }
        });
    }
}
