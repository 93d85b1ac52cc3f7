// Stand-in for the game's items (the host is not available here): only what the mod uses.
package net.minecraft.world.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Items {
    public static final Item APPLE = item("apple");
    public static final Item BLAZE_POWDER = item("blaze_powder");
    public static final Item BLAZE_ROD = item("blaze_rod");
    public static final Item COBBLESTONE = item("cobblestone");
    public static final Item DIAMOND = item("diamond");
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item STICK = item("stick");
    public static final Item IRON_SWORD = new Item(properties("iron_sword").sword(ToolMaterial.IRON, 3.0F, -2.4F));

    private Items() {
    }

    private static Item item(String name) {
        return new Item(properties(name));
    }

    private static Item.Properties properties(String name) {
        return new Item.Properties().setId(new ResourceKey<>(Registries.ITEM.location(), Identifier.fromNamespaceAndPath("minecraft", name)));
    }
}
