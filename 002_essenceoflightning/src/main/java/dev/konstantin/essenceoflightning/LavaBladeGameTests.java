/*
 * Game tests for the lava blade, registered as test functions in the mod's namespace. They cover
 * splash targeting, the burning bonus, fire resistance while held, and the blade recipe. Helpers
 * build a survival mock player facing +z with the blade and 7.5 attack damage, plus cows with 100
 * health and no AI placed at exact offsets from the test origin. Each test checks results as exact
 * health values, then calls succeed.
 */
package dev.konstantin.essenceoflightning;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;

public final class LavaBladeGameTests {
    private LavaBladeGameTests() {
    }

    static void register(FMLJavaModLoadingContext context) {
        // The tests are only added to the registry when this register is attached to the mod bus
        // group at the end.
        DeferredRegister<Consumer<GameTestHelper>> tests = DeferredRegister.create(Registries.TEST_FUNCTION, "essenceoflightning");
        tests.register("lava_three_targets", () -> LavaBladeGameTests::threeTargets);
        tests.register("lava_burning_bonus", () -> LavaBladeGameTests::burningBonus);
        tests.register("lava_held_resistance", () -> LavaBladeGameTests::heldResistance);
        tests.register("lava_recipe", () -> LavaBladeGameTests::recipe);
        tests.register(context.getModBusGroup());
    }

    private static Player player(GameTestHelper test) {
        Player player = test.makeMockPlayer(GameType.SURVIVAL);
        // The player stands at the centre of block (1, 0, 0), which is relative x 1.5 and z 0.5 at
        // the same height as the cows.
        player.setPos(Vec3.atCenterOf(test.absolutePos(new BlockPos(1, 0, 0))));
        // Yaw 0 faces +z, so the splash arc points toward positive z.
        player.setYRot(0.0F);
        // Being on the ground keeps the hit from being a falling critical, so the damage stays
        // exactly 7.5.
        player.setOnGround(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EssenceOfLightning.LAVA_BLADE.get()));
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(7.5D);
        player.getAttribute(Attributes.ATTACK_SPEED).setBaseValue(1.6D);
        try {
            // Fill the attack cooldown so the first swing is fully charged.
            Field ticker = LivingEntity.class.getDeclaredField("attackStrengthTicker");
            ticker.setAccessible(true);
            // 100 is well past the cooldown of 12.5 ticks at attack speed 1.6, so the first swing
            // has strength 1.
            ticker.setInt(player, 100);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
        return player;
    }

    private static LivingEntity target(GameTestHelper test, double x, double z) {
        // The cow is spawned on a block position and then moved to the exact coordinates below.
        Cow cow = test.spawn(EntityTypes.COW, new BlockPos(1, 0, 1));
        cow.setNoAi(true);
        BlockPos absolute = test.absolutePos(BlockPos.ZERO);
        cow.setPos(absolute.getX() + x, absolute.getY() + 0.5, absolute.getZ() + z);
        // Maximum health is raised first, so health can be set to 100 and damage read as 100 minus
        // what is left.
        cow.getAttribute(Attributes.MAX_HEALTH).setBaseValue(100.0D);
        cow.setHealth(100.0F);
        return cow;
    }

    private static void health(GameTestHelper test, LivingEntity entity, float expected) {
        // A tolerance of 0.01 absorbs float rounding.
        test.assertTrue(Math.abs(entity.getHealth() - expected) < 0.01F, "Expected health " + expected + ", actual " + entity.getHealth());
    }

    public static void threeTargets(GameTestHelper test) {
        Player player = player(test);
        // The player is at (1.5, 0.5) and the centre cow 1 block ahead. Left and right are 1 from
        // centre, and back is 1.3 from centre, so only two extras are allowed and back is cut. Far
        // is at z −0.5, behind the player, so its front dot is −1 and it fails the arc.
        LivingEntity center = target(test, 1.5, 1.5);
        LivingEntity left = target(test, 0.5, 1.5);
        LivingEntity right = target(test, 2.5, 1.5);
        LivingEntity back = target(test, 1.5, 2.8);
        LivingEntity far = target(test, 1.5, -0.5);
        player.attack(center);
        // Full strength gives 7.5 × (0.2 + 0.8) = 7.5 to the main target and to each splash
        // target, so 100 becomes 92.5.
        health(test, center, 92.5F);
        health(test, left, 92.5F);
        health(test, right, 92.5F);
        health(test, back, 100.0F);
        health(test, far, 100.0F);
        // 8 seconds of FIRE_SECONDS is 160 ticks.
        for (LivingEntity entity : List.of(center, left, right)) test.assertTrue(entity.getRemainingFireTicks() >= 160, "Fire Aspect II duration");
        test.assertValueEqual(player.getMainHandItem().getDamageValue(), 1, "One attack costs one durability");
        // After the swing, the attack strength must drop back to 0, as for a normal sword.
        test.assertValueEqual(player.getAttackStrengthScale(0.0F), 0.0F, "Normal sword recharge");
        test.succeed();
    }

    public static void burningBonus(GameTestHelper test) {
        Player player = player(test);
        LivingEntity victim = target(test, 1.5, 1.5);
        victim.igniteForSeconds(8.0F);
        LivingEntity splash = target(test, 0.5, 1.5);
        splash.igniteForSeconds(8.0F);
        player.attack(victim);
        // Both burning cows take 7.5 + 2.0 = 9.5, leaving 90.5: the main hit through
        // getAttackDamageBonus, the splash through LavaBladeRules.damage.
        health(test, victim, 90.5F);
        health(test, splash, 90.5F);
        test.succeed();
    }

    public static void heldResistance(GameTestHelper test) {
        Player player = player(test);
        ItemStack stack = player.getMainHandItem();
        stack.getItem().inventoryTick(stack, test.getLevel(), player, EquipmentSlot.MAINHAND);
        test.assertTrue(player.hasEffect(MobEffects.FIRE_RESISTANCE), "Main hand grants protection");
        player.removeEffect(MobEffects.FIRE_RESISTANCE);
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        // With the main hand empty and nothing in the off hand, no hand holds the blade, so no
        // effect may be added.
        stack.getItem().inventoryTick(stack, test.getLevel(), player, null);
        test.assertTrue(!player.hasEffect(MobEffects.FIRE_RESISTANCE), "Inventory alone grants no protection");
        player.setItemInHand(InteractionHand.OFF_HAND, stack);
        stack.getItem().inventoryTick(stack, test.getLevel(), player, EquipmentSlot.OFFHAND);
        test.assertTrue(player.hasEffect(MobEffects.FIRE_RESISTANCE), "Off hand grants protection");
        // A 600-tick potion is added first; the short refresh after it must not shorten it.
        player.addEffect(new MobEffectInstance(MobEffects.FIRE_RESISTANCE, 600, 0));
        stack.getItem().inventoryTick(stack, test.getLevel(), player, EquipmentSlot.OFFHAND);
        test.assertTrue(player.getEffect(MobEffects.FIRE_RESISTANCE).getDuration() >= 600, "Potion duration must survive refresh");
        test.assertValueEqual(stack.getMaxDamage(), 1561, "Diamond sword durability");
        test.succeed();
    }

    public static void recipe(GameTestHelper test) {
        List<ItemStack> stacks = new ArrayList<>();
        // Nine empty slots, indexed row by row, for a 3x3 grid.
        for (int i = 0; i < 9; i++) stacks.add(ItemStack.EMPTY);
        // The pattern puts a fragment at middle left, blaze powder in the centre, the tip at
        // middle right and a blaze rod at bottom centre.
        stacks.set(3, new ItemStack(EssenceOfLightning.LAVA_FRAGMENT.get()));
        stacks.set(4, new ItemStack(Items.BLAZE_POWDER));
        stacks.set(5, new ItemStack(EssenceOfLightning.LAVA_FRAGMENT_TIP.get()));
        stacks.set(7, new ItemStack(Items.BLAZE_ROD));
        CraftingInput input = CraftingInput.of(3, 3, stacks);
        Optional<RecipeHolder<CraftingRecipe>> recipe = test.getLevel().getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, input, test.getLevel());
        test.assertTrue(recipe.isPresent(), "Lava blade recipe missing");
        test.assertTrue(recipe.orElseThrow().value().assemble(input).is(EssenceOfLightning.LAVA_BLADE.get()), "Result must be lava blade");
        // With apples in place of both fragments, no crafting recipe may match.
        stacks.set(3, new ItemStack(Items.APPLE));
        stacks.set(5, new ItemStack(Items.APPLE));
        test.assertTrue(test.getLevel().getServer().getRecipeManager().getRecipeFor(RecipeType.CRAFTING, CraftingInput.of(3, 3, stacks), test.getLevel()).isEmpty(), "Apples do not craft blade");
        test.succeed();
    }
}
