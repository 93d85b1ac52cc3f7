/*
 * Plans how a 3x3 crafting grid is refilled for a recipe from a 36-slot inventory without changing
 * the caller's lists. Both lists are copied. Each recipe ingredient is then pulled one item at a
 * time, from the grid copy first and the inventory copy second. Whatever stays in the grid is
 * packed back into the inventory copy. The result is a Plan only if every ingredient is found and
 * every leftover fits; otherwise it is empty.
 */
package dev.konstantin.essenceoflightning;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class RecipeBookFill {

    /**
     * Holds the inventory after the leftovers are stored, and nine single-item stacks for the grid
     * in recipe order.
     */
    public record Plan(List<ItemStack> inventory, List<ItemStack> grid) {}

    private RecipeBookFill() {}

    public static Optional<Plan> plan(List<ItemStack> inventory, List<ItemStack> grid, Item[] recipe) {
        // Any other size returns empty before anything is copied.
        if (inventory.size() != 36 || grid.size() != 9 || recipe.length != 9) {
            return Optional.empty();
        }
        List<ItemStack> mutableInventory = new ArrayList<>();
        inventory.forEach(stack -> mutableInventory.add(stack.copy()));
        List<ItemStack> mutableGrid = new ArrayList<>();
        grid.forEach(stack -> mutableGrid.add(stack.copy()));
        List<ItemStack> selected = new ArrayList<>();
        for (Item item : recipe) {
            // A null recipe entry leaves that grid cell empty.
            if (item == null) {
                selected.add(ItemStack.EMPTY);
                continue;
            }
            // Items already in the grid are reused before the inventory is drawn down.
            ItemStack stack = take(mutableGrid, item);
            if (stack.isEmpty()) {
                stack = take(mutableInventory, item);
            }
            if (stack.isEmpty()) {
                return Optional.empty();
            }
            selected.add(stack);
        }
        // Stacks emptied by take are accepted at once by insert.
        for (ItemStack stored : mutableGrid) {
            if (!insert(mutableInventory, stored)) {
                return Optional.empty();
            }
        }
        return Optional.of(new Plan(mutableInventory, selected));
    }

    private static ItemStack take(List<ItemStack> slots, Item item) {
        for (ItemStack stack : slots) {
            if (stack.is(item)) {
                // Takes one item from the first matching slot only, and that slot's count may drop
                // to zero.
                ItemStack result = stack.copyWithCount(1);
                stack.shrink(1);
                return result;
            }
        }
        return ItemStack.EMPTY;
    }

    /**
     * Merges into matching non-empty stacks first, each up to its max size, then puts the rest
     * into empty slots. For example, 20 items against a 60/64 stack move 4 and leave 16 for an
     * empty slot. Returns false if anything is left over.
     */
    private static boolean insert(List<ItemStack> slots, ItemStack stack) {
        for (ItemStack target : slots) {
            if (stack.isEmpty()) {
                return true;
            }
            if (!target.isEmpty() && ItemStack.isSameItemSameComponents(target, stack)) {
                int moved = Math.min(stack.getCount(), target.getMaxStackSize() - target.getCount());
                if (moved > 0) {
                    target.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int index = 0; index < slots.size() && !stack.isEmpty(); index++) {
            if (!slots.get(index).isEmpty()) continue;
            int moved = Math.min(stack.getMaxStackSize(), stack.getCount());
            slots.set(index, stack.copyWithCount(moved));
            stack.shrink(moved);
        }
        return stack.isEmpty();
    }
}
