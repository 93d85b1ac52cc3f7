// Stand-in for the loader's creative-tab contents event (the host is not available here): collects the items added to one tab.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.bus.EventBus;

public final class BuildCreativeModeTabContentsEvent implements CreativeModeTab.Output {
    public static final EventBus<BuildCreativeModeTabContentsEvent> BUS = EventBus.create(BuildCreativeModeTabContentsEvent.class);
    private final ResourceKey<CreativeModeTab> tabKey;
    private final List<ItemStack> entries = new ArrayList<>();

    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) {
        this.tabKey = tabKey;
    }

    public ResourceKey<CreativeModeTab> getTabKey() {
        return tabKey;
    }

    @Override
    public void accept(ItemLike item) {
        entries.add(new ItemStack(item));
    }

    /**
     * Keeps a prepared stack as it is, with its components (an enchanted book keeps its enchantments).
     */
    @Override
    public void accept(ItemStack stack) {
        // A duplicate stack is kept here; Forge throws on one.
        entries.add(stack);
    }

    public List<ItemStack> getEntries() {
        return entries;
    }
}
