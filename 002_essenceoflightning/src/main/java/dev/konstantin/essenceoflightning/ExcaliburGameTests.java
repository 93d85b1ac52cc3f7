/*
 * Registers four game tests for Excalibur and its shrine. The charge test drives strikes directly
 * through hurtEnemy and postHurtEnemy. It clears the stored ready-at tick from the sword's custom
 * data so several strikes can happen in one tick. Two tests check the recharge recipe, one through
 * the recipe manager and one through ExcaliburRechargeRecipe.INSTANCE.matches. The last loads the
 * shrine structure template and counts its blocks.
 */
package dev.konstantin.essenceoflightning;

import static dev.konstantin.essenceoflightning.EssenceOfLightning.ESSENCE;
import static dev.konstantin.essenceoflightning.EssenceOfLightning.EXCALIBUR;
import static dev.konstantin.essenceoflightning.EssenceOfLightning.MOD_ID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;

public final class ExcaliburGameTests {
    private ExcaliburGameTests() {
    }

    /**
     * Same scheme as the blade tests: called only when game tests are enabled, and the register
     * must reach the mod bus before registry events fire.
     */
    static void register(FMLJavaModLoadingContext context) {
        DeferredRegister<Consumer<GameTestHelper>> tests = DeferredRegister.create(Registries.TEST_FUNCTION, MOD_ID);
        tests.register("excalibur_charge", () -> ExcaliburGameTests::charge);
        tests.register("excalibur_recharge_recipe", () -> ExcaliburGameTests::recipe);
        tests.register("excalibur_wrong_recipe", () -> ExcaliburGameTests::wrongRecipe);
        tests.register("excalibur_structure_blocks", () -> ExcaliburGameTests::structureBlocks);
        tests.register(context.getModBusGroup());
    }

    /**
     * Builds the recharge layout: essence in edge slots 1, 3, 5 and 7 around the given center,
     * with all corners empty. The copy into an ArrayList keeps the list mutable, so tests can swap
     * single slots.
     */
    private static List<ItemStack> grid(ItemStack center) {
        List<ItemStack> items = new ArrayList<>(Collections.nCopies(9, ItemStack.EMPTY));
        items.set(4, center);
        for (int slot : new int[]{1, 3, 5, 7}) {
            items.set(slot, new ItemStack(ESSENCE.get()));
        }
        return items;
    }

    /**
     * Each strike calls hurtEnemy then postHurtEnemy, as a player's attack does. The first strike
     * costs 100 and the remaining cooldown reads 20, the cap of secondsRemaining. A second strike
     * during that cooldown must leave the damage unchanged.
     */
    public static void charge(GameTestHelper helper) {
        ItemStack sword = new ItemStack(EXCALIBUR.get());
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, sword);
        LivingEntity target = helper.spawn(EntityTypes.COW, new BlockPos(1, 0, 1));
        sword.hurtEnemy(target, player);
        sword.postHurtEnemy(target, player);
        helper.assertValueEqual(sword.getDamageValue(), 100, "First lightning cost");
        helper.assertValueEqual(ExcaliburItem.remainingSeconds(sword, helper.getLevel().getGameTime()), 20, "Cooldown starts at 20 seconds");
        sword.hurtEnemy(target, player);
        sword.postHurtEnemy(target, player);
        helper.assertValueEqual(sword.getDamageValue(), 100, "Cooldown attacks have no wear");
        for (int i = 1; i < 10; i++) {
            // Removing the ready-at key ends the cooldown, so the next strike in the same tick is
            // allowed.
            CustomData.update(DataComponents.CUSTOM_DATA, sword, tag -> tag.remove("magictools_lightning_ready_at"));
            sword.hurtEnemy(target, player);
            sword.postHurtEnemy(target, player);
        }
        // One strike plus nine more at 100 each gives 1,000, the full capacity. A sword at its
        // maximum damage must still exist, so that it can be recharged.
        helper.assertValueEqual(sword.getDamageValue(), 1_000, "Exactly ten lightning charges");
        helper.assertTrue(!sword.isEmpty(), "Exhausted sword must remain for recharge");
        CustomData.update(DataComponents.CUSTOM_DATA, sword, tag -> tag.remove("magictools_lightning_ready_at"));
        sword.hurtEnemy(target, player);
        sword.postHurtEnemy(target, player);
        // At 1,000 the damage is above CAPACITY - STRIKE_COST (900), so even with no cooldown the
        // damage must stay at 1,000.
        helper.assertValueEqual(sword.getDamageValue(), 1_000, "No eleventh lightning");
        helper.succeed();
    }

    /**
     * The center is an exhausted, renamed Excalibur with a ready-at tick of 12,345. The result
     * must be an Excalibur with zero damage and 1,000 capacity that keeps the name and the
     * cooldown. The ingredient itself must stay at 1,000, so assemble has to work on a copy.
     */
    public static void recipe(GameTestHelper helper) {
        ItemStack center = new ItemStack(EXCALIBUR.get());
        center.setDamageValue(1_000);
        center.set(DataComponents.CUSTOM_NAME, Component.literal("Friend's sword"));
        CustomData.update(DataComponents.CUSTOM_DATA, center, tag -> tag.putLong("magictools_lightning_ready_at", 12_345L));
        var input = CraftingInput.of(3, 3, grid(center));
        Optional<RecipeHolder<CraftingRecipe>> recipe =
                helper.getLevel().getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, helper.getLevel());
        helper.assertTrue(recipe.isPresent(), "Recharge recipe must be loaded");
        ItemStack result = recipe.orElseThrow().value().assemble(input);
        helper.assertTrue(result.is(EXCALIBUR.get()), "Recipe returns same sword");
        helper.assertValueEqual(result.getDamageValue(), 0, "Full recharge");
        helper.assertValueEqual(result.getMaxDamage(), 1_000, "Capacity");
        helper.assertValueEqual(result.get(DataComponents.CUSTOM_NAME), center.get(DataComponents.CUSTOM_NAME), "Keep custom name");
        helper.assertValueEqual(ExcaliburItem.readyAt(result), 12_345L, "Keep cooldown");
        helper.assertValueEqual(center.getDamageValue(), 1_000, "Preview must not mutate ingredient");
        helper.succeed();
    }

    /**
     * Three near misses must all fail to match. In the first, a diamond replaces one edge essence.
     * In the second, that essence is moved from slot 1 to corner slot 0. In the third, an iron
     * sword sits in the center.
     */
    public static void wrongRecipe(GameTestHelper helper) {
        List<ItemStack> grid = grid(new ItemStack(EXCALIBUR.get()));
        grid.set(1, new ItemStack(Items.DIAMOND));
        helper.assertTrue(!ExcaliburRechargeRecipe.INSTANCE.matches(CraftingInput.of(3, 3, grid), helper.getLevel()),
                "Diamond must not recharge");
        grid.set(1, ItemStack.EMPTY);
        grid.set(0, new ItemStack(ESSENCE.get()));
        helper.assertTrue(!ExcaliburRechargeRecipe.INSTANCE.matches(CraftingInput.of(3, 3, grid), helper.getLevel()),
                "Diagonal essence must not recharge");
        List<ItemStack> wrongCenter = grid(new ItemStack(Items.IRON_SWORD));
        helper.assertTrue(!ExcaliburRechargeRecipe.INSTANCE.matches(CraftingInput.of(3, 3, wrongCenter), helper.getLevel()),
                "Iron sword must not become Ecscalibur");
        helper.succeed();
    }

    /**
     * The template is read straight from the template manager; orElseThrow fails the test if the
     * shrine is missing. A 9x9 footprint holds 81 mossy cobblestone blocks, one per column, so
     * none may load as air.
     */
    public static void structureBlocks(GameTestHelper helper) {
        Identifier id = Identifier.fromNamespaceAndPath(MOD_ID, "excalibur_shrine");
        StructureTemplate template = helper.getLevel().getServer().getStructureTemplateManager().get(id).orElseThrow();
        StructurePlaceSettings settings = new StructurePlaceSettings();
        helper.assertValueEqual(template.getSize().getX(), 9, "Shrine width");
        helper.assertValueEqual(template.getSize().getZ(), 9, "Shrine depth");
        helper.assertValueEqual(template.filterBlocks(BlockPos.ZERO, settings, Blocks.MOSSY_COBBLESTONE).size(), 81,
                "Foundation and center must not load as air");
        helper.assertValueEqual(template.filterBlocks(BlockPos.ZERO, settings, Blocks.COBBLESTONE_WALL).size(), 5,
                "Five wall blocks");
        helper.assertValueEqual(template.filterBlocks(BlockPos.ZERO, settings, Blocks.CHEST).size(), 1, "One hidden chest");
        helper.succeed();
    }
}
