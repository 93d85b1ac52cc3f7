package dev.konstantin.essenceoflightning;

import java.util.ArrayList;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.ResultContainer;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.event.ForgeEventFactory;

/**
 * Menu for the Electric Workbench.
 *
 * <p>Two tabs over slots 0-11:
 * <ol>
 *   <li>CHARGER (tab 0): slot 0 = the item to charge (one at a time),
 *       slot 1 = output slot of the charger.</li>
 *   <li>MANUAL (tab 1): slot 2 = craft result, slots 3-11 = the 3x3 grid
 *       for electric crafting recipes. Crafting needs power.</li>
 * </ol>
 *
 * <p>Every slot is tab-gated via {@link Slot#isActive()}: slots of the hidden
 * tab can neither be clicked nor take part in shift-moves. Tab changes come
 * from menu buttons; the grid's items are returned to the player when the
 * menu closes.
 */
public final class ElectricWorkbenchMenu extends AbstractContainerMenu {
    /**
     * Tab ids double as the values synced through data slot 3 and as the tab button ids 0 and 1.
     */
    private static final int TAB_CHARGER = 0;
    private static final int TAB_MANUAL = 1;

    // Button ids: 0/1 select tabs; >=100 = recipe book index
    // (server-side auto-fill, see clickMenuButton).
    private static final int BUTTON_TAB_MANUAL = 1;
    /**
     * Button ids from 100 up map to recipe book index id - 100, so index 0 is button 100.
     */
    private static final int BUTTON_AUTO_FILL = 100;

    private final Container charger;
    private final ContainerData chargeData;
    /** The 3x3 crafting grid. */
    public final CraftingContainer grid;
    private final ResultContainer result = new ResultContainer();
    private final Player owner;
    private final BlockPos pos;

    /**
     * Server-authoritative; the client copy is only set through data slot 3.
     */
    private int tab = TAB_CHARGER;
    /** True while the menu itself changes the grid; recipe updates are suppressed meanwhile. */
    private boolean consuming;
    /**
     * Recipe matched by the last updateRecipe on the server; null when nothing matches, the tab is
     * hidden or there is no power.
     */
    private RecipeHolder<ElectricCraftingRecipe> selected;

    /** Client-side construction from the open-screen buffer. */
    public ElectricWorkbenchMenu(int windowId, Inventory inventory, FriendlyByteBuf buf) {
        this(windowId, inventory, new SimpleContainer(2), new SimpleContainerData(3), buf.readBlockPos());
    }

    public ElectricWorkbenchMenu(int id, Inventory inventory, Container charger,
            ContainerData chargeData, BlockPos pos) {
        super(EssenceOfLightning.ELECTRIC_MENU.get(), id);
        this.charger = charger;
        this.chargeData = chargeData;
        this.owner = inventory.player;
        this.pos = pos;
        // Slot indices 0 and 1 and data indices 0 to 2 are assumed below, so smaller containers
        // are rejected here.
        checkContainerSize(charger, 2);
        checkContainerDataCount(chargeData, 3);

        // -- Charger tab: input and output slots -------------------------------
        addSlot(new Slot(charger, 0, 52, 75) {
            @Override
            public boolean isActive() {
                return tab == TAB_CHARGER;
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                return tab == TAB_CHARGER && ElectricCharge.accepts(stack);
            }

            @Override
            public boolean mayPickup(Player player) {
                return tab == TAB_CHARGER;
            }

            @Override
            public int getMaxStackSize() {
                // Only one item charges at a time.
                return 1;
            }
        });
        addSlot(new Slot(charger, 1, 142, 75) {
            @Override
            public boolean isActive() {
                return tab == TAB_CHARGER;
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                return false; // output only
            }

            @Override
            public boolean mayPickup(Player player) {
                return tab == TAB_CHARGER;
            }
        });

        // -- Crafting tab: result + grid ----------------------------------------
        addSlot(new Slot(result, 0, 142, 75) {
            @Override
            public boolean isActive() {
                return tab == TAB_MANUAL;
            }

            @Override
            public boolean mayPlace(ItemStack stack) {
                return false;
            }

            @Override
            public boolean mayPickup(Player player) {
                // Pickup is gated on a live recipe match, not just a non-empty result, so a stale
                // result cannot be taken.
                return canCraft();
            }

            @Override
            public boolean isFake() {
                // Marked fake so the result is not treated as a real stored item.
                return true;
            }

            @Override
            public void onTake(Player player, ItemStack stack) {
                consumeCraft(player, stack);
            }
        });

        // The grid reports changes back to this menu through slotsChanged.
        grid = new TransientCraftingContainer(this, 3, 3);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                // Grid slot index is row-major, for example row 1, column 2 is 2 + 1 * 3 = 5, at x
                // 43 + 36 = 79 and y 57 + 18 = 75.
                addSlot(new Slot(grid, j + i * 3, 43 + j * 18, 57 + i * 18) {
                    @Override
                    public boolean isActive() {
                        return tab == TAB_MANUAL;
                    }

                    @Override
                    public boolean mayPlace(ItemStack stack) {
                        return tab == TAB_MANUAL;
                    }

                    @Override
                    public boolean mayPickup(Player player) {
                        return tab == TAB_MANUAL;
                    }
                });
            }
        }

        // The player inventory follows the 12 machine slots: menu slots 12-38 are main storage and
        // 39-47 the hotbar.
        addStandardInventorySlots(inventory, 24, 134);

        // Data slots 0-2 pass through to chargeData; slot 3 carries the tab.
        addDataSlots(new ContainerData() {
            @Override
            public int get(int index) {
                return index == 3 ? tab : chargeData.get(index);
            }

            @Override
            public void set(int index, int value) {
                if (index == 3) {
                    // Any value other than TAB_MANUAL falls back to the charger tab, so a bad sync
                    // value cannot select a tab that does not exist.
                    tab = value == TAB_MANUAL ? TAB_MANUAL : TAB_CHARGER;
                } else {
                    chargeData.set(index, value);
                }
            }

            @Override
            public int getCount() {
                return 4;
            }
        });
    }

    /** Tab currently displayed. */
    public int tab() {
        return tab;
    }

    public boolean powered() {
        // The server reads power from the block entity; the client only has the synced flag in
        // data slot 0.
        return charger instanceof ElectricWorkbenchBlockEntity be ? be.isPowered()
                : chargeData.get(0) != 0;
    }

    public int progress() {
        return chargeData.get(1);
    }

    public int totalTime() {
        // A total time of 0 or less falls back to 1200 so the progress divisor is never zero.
        return chargeData.get(2) > 0 ? chargeData.get(2) : ElectricCharge.TIME;
    }

    @Override
    public boolean stillValid(Player player) {
        return charger.stillValid(player) && stillValid(ContainerLevelAccess.create(player.level(), pos),
                player, EssenceOfLightning.ELECTRIC_WORKBENCH.get());
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Only the player who opened the menu may press its buttons.
        if (player != owner) {
            return false;
        }
        // Auto-fill from the recipe book: the client only sends the recipe
        // index. The plan (do the inventory and grid items cover the recipe?)
        // runs here, and only a complete plan changes either container.
        if (id >= BUTTON_AUTO_FILL) {
            var entry = ElectricRecipeBook.get(id - BUTTON_AUTO_FILL);
            // Auto-fill runs only on the server, only with power, and only for a known recipe book
            // entry.
            if (entry == null || !powered() || !(player.level() instanceof ServerLevel)) {
                return false;
            }
            var inv = player.getInventory();
            var invItems = new ArrayList<ItemStack>();
            // Only main inventory slots 0-35 are planned over, not armour or offhand.
            for (int i = 0; i < 36; i++) {
                invItems.add(inv.getItem(i));
            }
            var gridItems = new ArrayList<ItemStack>();
            for (int i = 0; i < 9; i++) {
                gridItems.add(grid.getItem(i));
            }
            var plan = RecipeBookFill.plan(invItems, gridItems, entry.ingredients());
            // An empty plan means the items do not cover the recipe; nothing is changed.
            if (plan.isEmpty()) {
                return false;
            }
            // Suppress recipe updates during the 45 setItem calls; one update runs afterwards.
            consuming = true;
            try {
                for (int i = 0; i < 36; i++) {
                    inv.setItem(i, plan.get().inventory().get(i));
                }
                for (int i = 0; i < 9; i++) {
                    grid.setItem(i, plan.get().grid().get(i));
                }
                inv.setChanged();
                tab = TAB_MANUAL; // show the filled grid
            } finally {
                consuming = false;
            }
            updateRecipe();
            broadcastChanges();
            return true;
        }
        // Only ids 0 and 1 remain valid tab selections; the gap 2-99 is rejected.
        if (id < 0 || id > BUTTON_TAB_MANUAL) {
            return false;
        }
        // Tab selection is server state: the field reaches the client through
        // menu data sync and flips slot activity there.
        tab = id;
        updateRecipe();
        broadcastChanges();
        return true;
    }

    @Override
    public void slotsChanged(Container container) {
        if (!consuming) {
            updateRecipe();
        }
    }

    // -- Crafting logic (server side) -------------------------------------------

    private void updateRecipe() {
        // Recipe resolution is server-only; the client sees the result through slot sync.
        if (consuming || !(owner.level() instanceof ServerLevel level)) {
            return;
        }
        selected = null;
        ItemStack assembled = ItemStack.EMPTY;
        if (tab == TAB_MANUAL && powered()) {
            var found = level.recipeAccess()
                    .getRecipeFor(EssenceOfLightning.ELECTRIC_RECIPE_TYPE.get(), grid.asCraftInput(), level);
            if (found.isPresent()) {
                selected = found.get();
                assembled = selected.value().assemble(grid.asCraftInput());
                // Recipes producing items disabled by feature flags yield no result.
                if (!assembled.isItemEnabled(level.enabledFeatures())) { // feature flags
                    selected = null;
                    assembled = ItemStack.EMPTY;
                }
            }
        }
        // Always rewrites the result, clearing it when nothing matches.
        result.setItem(0, assembled);
    }

    /** Whether the visible result may be taken (server-authoritative pickup guard). */
    public boolean canCraft() {
        // The client cannot see the selected recipe, so it uses the visible result; the server
        // re-checks the match against the current grid.
        return tab == TAB_MANUAL && powered() && (owner.level().isClientSide()
                ? !result.isEmpty()
                : selected != null && selected.value().matches(grid.asCraftInput(), owner.level()));
    }

    /** Server-side craft resolution: grid consumption with remainder/stacking handling. */
    private void consumeCraft(Player player, ItemStack carried) {
        // The second canCraft check also makes sure selected is non-null before it is used.
        if (player.level().isClientSide() || !canCraft()) {
            return;
        }
        var recipe = selected.value();
        CraftingInput.Positioned positioned = grid.asPositionedCraftInput();
        CraftingInput input = positioned.input();
        // Remainders are read before the grid is consumed, because they depend on the items still
        // in it.
        NonNullList<ItemStack> remainder = recipe.delegate().getRemainingItems(input);
        consuming = true;
        try {
            for (int y = 0; y < input.height(); y++) {
                for (int x = 0; x < input.width(); x++) {
                    // Remainder indices are relative to the trimmed recipe area, so the offset is
                    // added back: with left 1, top 1, x 0 and y 0 give grid slot 1 + 1 * 3 = 4.
                    int slot = x + positioned.left() + (y + positioned.top()) * 3;
                    if (!grid.getItem(slot).isEmpty()) {
                        grid.removeItem(slot, 1);
                    }
                    ItemStack left = remainder.get(x + y * input.width());
                    if (!left.isEmpty()) {
                        ItemStack inSlot = grid.getItem(slot);
                        if (inSlot.isEmpty()) {
                            grid.setItem(slot, left);
                        } else if (ItemStack.isSameItemSameComponents(inSlot, left)) {
                            // A matching remainder merges with what is left in the slot; others go
                            // to the inventory, or are dropped when the inventory is full.
                            left.grow(inSlot.getCount());
                            grid.setItem(slot, left);
                        } else if (!player.getInventory().add(left)) {
                            player.drop(left, false, Prediction.PREDICTED);
                        }
                    }
                }
            }
            carried.onCraftedBy(player, carried.getCount());
            ForgeEventFactory.firePlayerCraftingEvent(player, carried, grid);
        } finally {
            consuming = false;
            // Runs after consuming is cleared so the result reflects the depleted grid.
            updateRecipe();
        }
    }

    @Override
    public void broadcastChanges() {
        // Re-resolve the recipe on every sync so the result stays current.
        updateRecipe();
        super.broadcastChanges();
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        if (!player.level().isClientSide()) {
            // Grid contents belong to no block entity, so they go back to the player (or drop) on
            // close, server side only.
            clearContainer(player, grid);
        }
    }

    @Override
    public boolean canTakeItemForPickAll(ItemStack stack, Slot slot) {
        // Double-click collection never pulls from the crafting result or from hidden-tab slots.
        return slot.container != result && slot.isActive() && super.canTakeItemForPickAll(stack, slot);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        if (index < 0 || index >= slots.size()) {
            return ItemStack.EMPTY;
        }
        Slot slot = slots.get(index);
        // Only the active tab's slots (isActive) can take part; inactive slots
        // cannot be moved and their items cannot be extracted.
        if (!slot.isActive() || !slot.mayPickup(player) || !slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack stack = slot.getItem();
        ItemStack copy = stack.copy();

        // Indices 0-11 are machine slots; 12-47 are the player's.
        if (index < 12) {
            // Machine slots -> inventory.
            if (!moveItemStackTo(stack, 12, 48, true)) {
                return ItemStack.EMPTY;
            }
        } else if (tab == TAB_CHARGER ? (!ElectricCharge.accepts(stack)
                || !moveItemStackTo(stack, 0, 1, false))
                : !moveItemStackTo(stack, 3, 12, false)) {
            // Charger input or crafting grid took nothing ...
            if (!moveItemStackTo(stack, index < 39 ? 39 : 12, index < 39 ? 48 : 39, false)) {
                // ... moving within the inventory also failed.
                return ItemStack.EMPTY;
            }
        }

        if (stack.getCount() == copy.getCount()) { // target full / nothing moved
            return ItemStack.EMPTY;
        }
        if (stack.isEmpty()) {
            slot.setByPlayer(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        // Slot 2 is the craft result; onTake gets only the amount actually moved so the grid is
        // consumed once.
        if (index == 2) {
            // Crafting result behaves like stock crafting output.
            slot.onTake(player, copy.copyWithCount(copy.getCount() - stack.getCount()));
            // Crafted items that did not fit are dropped so the next result does not replace them.
            if (!stack.isEmpty() && !player.level().isClientSide()) {
                player.drop(stack.split(stack.getCount()), false, Prediction.PREDICTED);
            }
        } else {
            slot.onTake(player, stack);
        }
        return copy;
    }
}
