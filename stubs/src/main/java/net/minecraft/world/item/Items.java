// Stand-in for the game's items (the host is not available here): only what the mod uses.
package net.minecraft.world.item;

import java.lang.reflect.Field;
import java.util.Locale;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.component.Weapon;

/**
 * AIR stands for no item: a stack of it is empty.
 */
public final class Items {
    public static final Item AIR = item("air");
    public static final Item AMETHYST_SHARD = item("amethyst_shard");
    public static final Item ANCIENT_DEBRIS = item("ancient_debris");
    public static final Item APPLE = item("apple");
    public static final Item BARRIER = item("barrier");
    public static final Item BEEF = item("beef");
    public static final Item BLAZE_POWDER = item("blaze_powder");
    public static final Item BLAZE_ROD = item("blaze_rod");
    public static final Item BONE = item("bone");
    public static final Item BOOK = item("book");
    public static final Item BOW = new BowItem(properties("bow").durability(384));
    public static final Item CLOCK = item("clock");
    public static final Item COBBLESTONE = item("cobblestone");
    public static final Item COPPER_INGOT = item("copper_ingot");
    /**
     * This stub makes the crossbow a plain item with only its durability; in the game it is its
     * own item class that loads and fires projectiles.
     */
    public static final Item CROSSBOW = new Item(properties("crossbow").durability(465));
    public static final Item DIAMOND = item("diamond");
    public static final Item DIAMOND_SWORD = new Item(properties("diamond_sword").sword(ToolMaterial.DIAMOND, 3.0F, -2.4F));
    public static final Item EMERALD = item("emerald");
    public static final Item ENCHANTED_BOOK = new Item(properties("enchanted_book").stacksTo(1));
    public static final Item FEATHER = item("feather");
    public static final Item FIRE_CHARGE = item("fire_charge");
    /**
     * This stub gives the golden axe only durability; in the game it is an axe of the gold tool
     * material, with attack and mining stats.
     */
    public static final Item GOLDEN_AXE = new Item(properties("golden_axe").durability(32));
    public static final Item GOLD_INGOT = item("gold_ingot");
    public static final Item ICE = item("ice");
    public static final Item IRON_AXE = new Item(properties("iron_axe").axe(ToolMaterial.IRON, 6.0F, -3.1F));
    public static final Item IRON_CHESTPLATE = new Item(properties("iron_chestplate").durability(240));
    public static final Item IRON_INGOT = item("iron_ingot");
    public static final Item IRON_SWORD = new Item(properties("iron_sword").sword(ToolMaterial.IRON, 3.0F, -2.4F));
    public static final Item NETHERITE_SCRAP = item("netherite_scrap");
    public static final Item POINTED_DRIPSTONE = item("pointed_dripstone");
    public static final Item PRISMARINE_CRYSTALS = item("prismarine_crystals");
    public static final Item PRISMARINE_SHARD = item("prismarine_shard");
    public static final Item RAW_COPPER = item("raw_copper");
    public static final Item RAW_GOLD = item("raw_gold");
    public static final Item RAW_IRON = item("raw_iron");
    public static final Item SADDLE = new Item(properties("saddle").stacksTo(1));
    public static final Item SHIELD = new ShieldItem(properties("shield").durability(336));
    public static final Item SNOWBALL = new Item(properties("snowball").stacksTo(16));
    public static final Item SOUL_LANTERN = item("soul_lantern");
    public static final Item STICK = item("stick");
    public static final Item STONE_SWORD = new Item(properties("stone_sword").durability(131).component(DataComponents.WEAPON, new Weapon(1)));
    public static final Item WATER_BUCKET = new Item(properties("water_bucket").stacksTo(1));
    public static final Item WIND_CHARGE = item("wind_charge");

    static {
        // Each item is filed in the registry under its game id, the field's name in lower case.
        for (Field field : Items.class.getFields())
            if (field.getType() == Item.class) Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(field.getName().toLowerCase(Locale.ROOT)), value(field));
    }

    private Items() {
    }

    /**
     * Reads a public item field for the registry loop above; the game instead registers each item
     * as it is created.
     */
    private static Item value(Field field) {
        try {
            return (Item) field.get(null);
        } catch (IllegalAccessException exception) {
            throw new IllegalStateException(exception);
        }
    }

    private static Item item(String name) {
        return new Item(properties(name));
    }

    private static Item.Properties properties(String name) {
        return new Item.Properties().setId(new ResourceKey<>(Registries.ITEM.location(), Identifier.fromNamespaceAndPath("minecraft", name)));
    }
}
