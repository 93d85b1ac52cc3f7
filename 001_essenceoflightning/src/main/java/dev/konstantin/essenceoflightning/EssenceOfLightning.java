/*
 * Registers the mod's items, the Excalibur recharge recipe serializer, a creative tab and a loot
 * modifier codec through deferred registers, all attached to the mod bus in the constructor. The
 * constructor also hooks global event listeners that add items to vanilla tabs and feed
 * entity-join and post level-tick events to LightningCollector, which is cleared when the server
 * stops. Game tests are registered only when the system property "essenceoflightning.gameTests" is
 * set to true. Items are only reachable through their RegistryObject handles after registration
 * has run.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ToolMaterial;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

@Mod(EssenceOfLightning.MOD_ID)
public final class EssenceOfLightning {
    public static final String MOD_ID = "essenceoflightning";
    /**
     * Shared by every item entry below; each item sets its id from ITEMS.key with the same path it
     * is registered under, so the two must stay in step.
     */
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final RegistryObject<Item> ESSENCE = ITEMS.register("essence_of_lightning",
            () -> new Item(new Item.Properties().setId(ITEMS.key("essence_of_lightning"))));

    /**
     * Durability is half the iron material's; BladeGameTests asserts 125 and that doubling it
     * equals the iron sword's maximum damage.
     */
    public static final RegistryObject<Item> BLADE = ITEMS.register("blade", () -> new Item(
            new Item.Properties().setId(ITEMS.key("blade"))
                    .sword(ToolMaterial.IRON, 3.0F, -2.4F).durability(ToolMaterial.IRON.durability() / 2)));
    /**
     * Max damage of 1,000 equals ExcaliburCharge.CAPACITY, so item damage doubles as spent charge.
     * The WEAPON component with 0 per-attack damage keeps ordinary hits from wearing the sword,
     * which ExcaliburGameTests checks.
     */
    public static final RegistryObject<Item> EXCALIBUR = ITEMS.register("excalibur", () -> new ExcaliburItem(
            new Item.Properties().setId(ITEMS.key("excalibur"))
                    .sword(ToolMaterial.IRON, 3.5F, -2.4F).durability(1_000)
                    .component(DataComponents.WEAPON, new Weapon(0))));
    private static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS = DeferredRegister.create(
            ForgeRegistries.RECIPE_SERIALIZERS, MOD_ID);
    /**
     * Hands out the shared ExcaliburRechargeRecipe.SERIALIZER instead of building a new one.
     */
    public static final RegistryObject<RecipeSerializer<ExcaliburRechargeRecipe>> EXCALIBUR_RECHARGE =
            SERIALIZERS.register("excalibur_recharge", () -> ExcaliburRechargeRecipe.SERIALIZER);
    /**
     * Both fragments are fire resistant, so their dropped stacks survive fire and lava.
     */
    public static final RegistryObject<Item> LAVA_FRAGMENT = ITEMS.register("lava_blade_fragment",
            () -> new Item(new Item.Properties().setId(ITEMS.key("lava_blade_fragment")).fireResistant()));
    public static final RegistryObject<Item> LAVA_FRAGMENT_TIP = ITEMS.register("lava_blade_fragment_tip",
            () -> new Item(new Item.Properties().setId(ITEMS.key("lava_blade_fragment_tip")).fireResistant()));
    public static final RegistryObject<Item> LAVA_BLADE = ITEMS.register("three_pointed_lava_blade",
            () -> new LavaBladeItem(new Item.Properties().setId(ITEMS.key("three_pointed_lava_blade"))
                    .sword(ToolMaterial.DIAMOND, 3.5F, -2.4F).fireResistant()));
    private static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);
    /**
     * The icon is a supplier, so EXCALIBUR is resolved only when the tab builds its icon, after
     * items are registered.
     */
    public static final RegistryObject<CreativeModeTab> MAGIC_TAB = TABS.register("magic", () ->
            CreativeModeTab.builder().title(Component.translatable("itemGroup.essenceoflightning.magic"))
                    .icon(() -> new ItemStack(EXCALIBUR.get()))
                    .displayItems((parameters, output) -> {
                        output.accept(ESSENCE.get());
                        output.accept(BLADE.get());
                        output.accept(EXCALIBUR.get());
                        output.accept(LAVA_FRAGMENT.get());
                        output.accept(LAVA_FRAGMENT_TIP.get());
                        output.accept(LAVA_BLADE.get());
                    }).build());

    private static final DeferredRegister<MapCodec<? extends IGlobalLootModifier>> LOOT_MODIFIERS = DeferredRegister.create(
            ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS, MOD_ID);
    public static final RegistryObject<MapCodec<? extends IGlobalLootModifier>> LAVA_FRAGMENT_LOOT =
            LOOT_MODIFIERS.register("lava_fragment", () -> LavaFragmentLootModifier.CODEC);

    /**
     * The four deferred registers must be attached here, before registry events fire; an entry
     * whose register is never attached never exists, and its RegistryObject cannot be resolved.
     */
    public EssenceOfLightning(FMLJavaModLoadingContext context) {
        ITEMS.register(context.getModBusGroup());
        SERIALIZERS.register(context.getModBusGroup());
        TABS.register(context.getModBusGroup());
        LOOT_MODIFIERS.register(context.getModBusGroup());
        // Boolean.getBoolean reads a JVM system property, so the tests stay out of normal runs
        // unless the property is passed as true.
        if (Boolean.getBoolean(MOD_ID + ".gameTests")) {
            LightningGameTests.register(context);
            BladeGameTests.register(context);
            ExcaliburGameTests.register(context);
            LavaBladeGameTests.register(context);
        }
        // These listeners go on the global event buses, not the mod bus group used for the
        // registers above.
        BuildCreativeModeTabContentsEvent.BUS.addListener(EssenceOfLightning::addCreative);
        EntityJoinLevelEvent.BUS.addListener(LightningCollector::onEntityJoin);
        TickEvent.LevelTickEvent.Post.BUS.addListener(LightningCollector::onLevelTick);
        ServerStoppedEvent.BUS.addListener(event -> LightningCollector.clear());
    }

    /**
     * Adds the essence to the vanilla ingredients tab and the blade and Excalibur to the combat
     * tab; the lava items appear only in the mod's own tab.
     */
    private static void addCreative(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.INGREDIENTS) {
            event.accept(ESSENCE.get());
        } else if (event.getTabKey() == CreativeModeTabs.COMBAT) {
            event.accept(BLADE.get());
            event.accept(EXCALIBUR.get());
        }
    }
}
