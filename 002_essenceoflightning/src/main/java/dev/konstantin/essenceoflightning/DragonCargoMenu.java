/*
 * A container menu for a companion dragon's 18-slot cargo next to the player's inventory, armor
 * and offhand. On the server, the real cargo and dragon are passed in. The buffer constructor
 * reads the dragon's entity id and uses an empty SimpleContainer, which the menu's normal slot
 * sync fills. Slot indices are 0 to 17 for cargo, 18 to 53 for the standard inventory, then four
 * armor slots and the offhand. Shift-click moves cargo into the inventory and moves anything else
 * into cargo.
 */
package dev.konstantin.essenceoflightning;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentEffectComponents;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

public final class DragonCargoMenu extends AbstractContainerMenu {
    public static final int CARGO_SLOTS = 18;
    private final CompanionDragon dragon;
    private final Container cargo;

    public DragonCargoMenu(int id, Inventory inventory, FriendlyByteBuf buffer) {
        this(
                id,
                inventory,
                new SimpleContainer(CARGO_SLOTS),
                inventory.player.level().getEntity(buffer.readVarInt()) instanceof CompanionDragon companion
                        ? companion
                        : null
        );
    }

    public DragonCargoMenu(
            int id,
            Inventory inventory,
            Container cargo,
            CompanionDragon dragon
    ) {
        super(EssenceOfLightning.DRAGON_CARGO_MENU.get(), id);
        this.dragon = dragon;
        this.cargo = cargo;
        // This check must pass before any slot is added, since the cargo slots index 0 to 17 of
        // the container.
        checkContainerSize(cargo, CARGO_SLOTS);
        // Paired with stopOpen in removed.
        cargo.startOpen(inventory.player);
        for (int row = 0; row < 2; row++) {
            for (int column = 0; column < 9; column++) {
                addSlot(new Slot(cargo, column + row * 9, 8 + column * 18, 18 + row * 18));
            }
        }

        addStandardInventorySlots(inventory, 8, 94);
        // Armor slots, head first (inventory indices 39 down to 36).
        for (int index = 0; index < 4; index++) {
            int inventorySlot = 39 - index;
            EquipmentSlot equipment = new EquipmentSlot[]{
                    EquipmentSlot.HEAD,
                    EquipmentSlot.CHEST,
                    EquipmentSlot.LEGS,
                    EquipmentSlot.FEET
            }[index];
            // Each armor slot holds one item and only accepts stacks the player can equip in that
            // slot.
            addSlot(new Slot(inventory, inventorySlot, 8 + index * 18, 66) {
                @Override
                public int getMaxStackSize() {
                    return 1;
                }

                @Override
                public boolean mayPlace(ItemStack stack) {
                    return inventory.player.isEquippableInSlot(stack, equipment);
                }

                @Override
                public boolean mayPickup(Player player) {
                    // Outside creative mode, armor with an enchantment that has the
                    // prevent-armor-change effect cannot be taken out.
                    return player.isCreative() || !EnchantmentHelper.has(
                            getItem(),
                            EnchantmentEffectComponents.PREVENT_ARMOR_CHANGE
                    );
                }
            });
        }
        // Offhand slot.
        addSlot(new Slot(inventory, 40, 134, 66));
    }

    @Override
    public boolean stillValid(Player player) {
        // 64.0 is 8 blocks squared. Riding the dragon keeps the menu open at any distance, and it
        // closes once the dragon is dead, owned by someone else, on a different saddle kind or in
        // another level.
        return dragon != null && dragon.isAlive()
                && dragon.saddleKind() == 2
                && dragon.belongsTo(player)
                && player.level() == dragon.level() && (dragon.hasPassenger(player)
                || player.distanceToSqr(dragon) < 64.0);
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        cargo.stopOpen(player);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) return ItemStack.EMPTY;

        Slot slot = slots.get(index);
        // Calling mayPickup here keeps shift-click from moving armor that is locked by the
        // enchantment check.
        if (!slot.hasItem() || !slot.mayPickup(player)) return ItemStack.EMPTY;

        ItemStack stored = slot.getItem();
        ItemStack original = stored.copy();
        if (index < CARGO_SLOTS) {
            // The inventory range 18 to 53 is filled from its last slot backwards. The armor and
            // offhand slots are never targets. Any stack not in cargo, including armor and
            // offhand, goes only to cargo.
            if (!moveItemStackTo(stored, CARGO_SLOTS, CARGO_SLOTS + 36, true)) {
                return ItemStack.EMPTY;
            }
        } else if (!moveItemStackTo(stored, 0, CARGO_SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        // A fully moved stack clears the slot. A partly moved stack only marks the slot as
        // changed.
        if (stored.isEmpty()) slot.setByPlayer(ItemStack.EMPTY);
        else slot.setChanged();
        slot.onTake(player, stored);
        return original;
    }
}
