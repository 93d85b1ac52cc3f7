// Stand-in for the game's CreativeModeTab (the host is not available here): a title, an icon and the items it shows.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public final class CreativeModeTab {
    private final Component title;
    private final Supplier<ItemStack> icon;
    private final DisplayItemsGenerator displayItems;

    private CreativeModeTab(Component title, Supplier<ItemStack> icon, DisplayItemsGenerator displayItems) {
        this.title = title;
        this.icon = icon;
        this.displayItems = displayItems;
    }

    public static Builder builder() {
        return new Builder();
    }

    public Component getDisplayName() {
        return title;
    }

    public ItemStack getIconItem() {
        // This stub calls the supplier on every call. The game calls it once and keeps that stack.
        return icon.get();
    }

    /**
     * Puts the tab's own items into the output, as the game does when the tab's contents are built.
     */
    public void generateDisplayItems(ItemDisplayParameters parameters, Output output) {
        displayItems.accept(parameters, output);
    }

    public interface Output {
        void accept(ItemLike item);

        /**
         * Adds a prepared stack; an output that keeps only items takes the stack's item.
         */
        default void accept(ItemStack stack) {
            accept(stack.getItem());
        }
    }

    /**
     * The registries the tab's contents are looked up in.
     */
    public record ItemDisplayParameters(HolderLookup.Provider holders) {
        public ItemDisplayParameters() {
            this(new RegistryAccess());
        }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        void accept(ItemDisplayParameters parameters, Output output);
    }

    public static final class Builder {
        private Component title;
        private Supplier<ItemStack> icon;
        private DisplayItemsGenerator displayItems = (parameters, output) -> {};

        public Builder title(Component title) {
            this.title = title;
            return this;
        }

        public Builder icon(Supplier<ItemStack> icon) {
            this.icon = icon;
            return this;
        }

        public Builder displayItems(DisplayItemsGenerator displayItems) {
            this.displayItems = displayItems;
            return this;
        }

        public CreativeModeTab build() {
            return new CreativeModeTab(title, icon, displayItems);
        }
    }
}
