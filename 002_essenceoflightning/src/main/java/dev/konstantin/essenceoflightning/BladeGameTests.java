/*
 * Registers seven game tests for the blade. Each test builds a mock survival player holding a
 * weapon, with fixed attack attributes and a full charge, and spawns a cow with no AI beside it.
 * The tests then check exact health values and charge levels after a series of attacks in the same
 * tick. Between them they cover the crafting recipe, durability and the two-hit combo. They also
 * compare against an iron sword, an invulnerable target and a second attacker.
 */
package dev.konstantin.essenceoflightning;

import static dev.konstantin.essenceoflightning.EssenceOfLightning.BLADE;
import static dev.konstantin.essenceoflightning.EssenceOfLightning.MOD_ID;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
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

public final class BladeGameTests {
    private BladeGameTests() {
    }

    /**
     * Called only from the mod constructor when game tests are enabled; the register must be
     * attached to the mod bus before registry events fire, or the tests are never created.
     */
    static void register(FMLJavaModLoadingContext context) {
        DeferredRegister<Consumer<GameTestHelper>> tests = DeferredRegister.create(Registries.TEST_FUNCTION, MOD_ID);
        tests.register("blade_recipe", () -> BladeGameTests::recipe);
        tests.register("blade_durability", () -> BladeGameTests::durability);
        tests.register("blade_double_hit", () -> BladeGameTests::doubleHit);
        tests.register("blade_recharge", () -> BladeGameTests::recharge);
        tests.register("blade_sword_unchanged", () -> BladeGameTests::swordUnchanged);
        tests.register("blade_invulnerable_target", () -> BladeGameTests::invulnerableTarget);
        tests.register("blade_other_attacker", () -> BladeGameTests::otherAttacker);
        tests.register(context.getModBusGroup());
    }

    // Sets the attack strength ticker directly so the next attack has the wanted charge.
    private static void charge(Player player, int ticks) {
        try {
            Field field = LivingEntity.class.getDeclaredField("attackStrengthTicker");
            field.setAccessible(true);
            field.setInt(player, ticks);
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException(exception);
        }
    }

    /**
     * Base attack damage and speed are pinned, so the expected health values do not depend on
     * defaults. The player stands at relative (1,0,0), next to the cow at (1,0,1). Standing on the
     * ground rules out a falling critical hit, keeping damage fixed. Charging with 100 ticks makes
     * the first attack count as fully charged.
     */
    private static Player player(GameTestHelper helper, ItemStack weapon) {
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setPos(Vec3.atCenterOf(helper.absolutePos(new BlockPos(1, 0, 0))));
        player.setOnGround(true);
        player.setItemInHand(InteractionHand.MAIN_HAND, weapon);
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(6.0D);
        player.getAttribute(Attributes.ATTACK_SPEED).setBaseValue(1.6D);
        charge(player, 100);
        return player;
    }

    private static LivingEntity target(GameTestHelper helper) {
        // With no AI the cow does not wander, so every attack reaches it.
        Cow cow = helper.spawn(EntityTypes.COW, new BlockPos(1, 0, 1));
        cow.setNoAi(true);
        return cow;
    }

    private static void health(GameTestHelper helper, LivingEntity target, float value) {
        // Health is a float, so values are compared within 0.01 instead of exactly.
        helper.assertTrue(Math.abs(target.getHealth() - value) < 0.01F, "Expected health " + value + ", got " + target.getHealth());
    }

    /**
     * Slots are row-major in a 3x3 grid, so 2, 4 and 6 form the top-right to bottom-left diagonal:
     * ingot, stick, ingot.
     */
    public static void recipe(GameTestHelper helper) {
        List<ItemStack> grid = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            grid.add(ItemStack.EMPTY);
        }
        grid.set(2, new ItemStack(Items.IRON_INGOT));
        grid.set(4, new ItemStack(Items.STICK));
        grid.set(6, new ItemStack(Items.IRON_INGOT));
        Optional<RecipeHolder<CraftingRecipe>> recipe = helper.getLevel().getServer().getRecipeManager()
                .getRecipeFor(RecipeType.CRAFTING, CraftingInput.of(3, 3, grid), helper.getLevel());
        helper.assertTrue(recipe.isPresent(), "Diagonal crafting recipe missing");
        ItemStack result = recipe.orElseThrow().value().assemble(CraftingInput.of(3, 3, grid));
        helper.assertTrue(result.is(BLADE.get()) && result.getCount() == 1, "Recipe must create one blade");

        // Swapping only the center proves no recipe at all matches the same diagonal with a
        // diamond in it.
        grid.set(4, new ItemStack(Items.DIAMOND));
        helper.assertTrue(helper.getLevel().getServer().getRecipeManager()
                        .getRecipeFor(RecipeType.CRAFTING, CraftingInput.of(3, 3, grid), helper.getLevel()).isEmpty(),
                "Wrong center ingredient must not create blade");
        helper.succeed();
    }

    /**
     * Both hits land in the same tick and must each cost one durability, so the second combo
     * strike wears the blade too.
     */
    public static void durability(GameTestHelper helper) {
        ItemStack blade = new ItemStack(BLADE.get());
        helper.assertValueEqual(blade.getMaxDamage(), 125, "Blade durability");
        helper.assertValueEqual(blade.getMaxDamage() * 2, new ItemStack(Items.IRON_SWORD).getMaxDamage(), "Half iron sword durability");
        helper.assertValueEqual(blade.getMaxStackSize(), 1, "Blades must not stack");
        Player player = player(helper, blade);
        LivingEntity target = target(helper);
        player.attack(target);
        player.attack(target);
        helper.assertValueEqual(blade.getDamageValue(), 2, "Two successful hits must use two durability");
        helper.succeed();
    }

    /**
     * Runs three attacks in one tick. The first takes health from 20 to 14 without spending the
     * charge. The second lands despite following immediately, takes health to 8 and drops the
     * charge to 0.
     */
    public static void doubleHit(GameTestHelper helper) {
        Player player = player(helper, new ItemStack(BLADE.get()));
        LivingEntity target = target(helper);
        player.attack(target);
        health(helper, target, 14.0F);
        helper.assertValueEqual(player.getAttackStrengthScale(0.0F), 1.0F, "First hit must preserve full charge");

        player.attack(target);
        health(helper, target, 8.0F);
        helper.assertValueEqual(player.getAttackStrengthScale(0.0F), 0.0F, "Second hit must start recharge");

        // A third, uncharged attack in the same tick must leave health at 8. This shows the
        // second-strike flag is cleared once its attack finishes.
        player.attack(target);
        health(helper, target, 8.0F);
        helper.assertTrue(!((BladeComboPlayer) player).magictools$isSecondStrike(), "Second-hit damage bypass must end after attack");
        helper.succeed();
    }

    public static void recharge(GameTestHelper helper) {
        Player player = player(helper, new ItemStack(BLADE.get()));
        LivingEntity target = target(helper);
        player.attack(target);
        player.attack(target);
        // After the first combo, the test waits until tick 20, recharges with 20 ticks and
        // restores health to 20. A fresh combo must then again end at 8, so the combo can repeat.
        helper.runAtTickTime(20L, () -> {
            charge(player, 20);
            target.setHealth(20.0F);
            player.attack(target);
            player.attack(target);
            health(helper, target, 8.0F);
            helper.succeed();
        });
    }

    /**
     * Control case: an iron sword drops to zero charge after one hit, and its immediate second
     * attack leaves health at 14. The double hit therefore belongs to the blade alone.
     */
    public static void swordUnchanged(GameTestHelper helper) {
        Player player = player(helper, new ItemStack(Items.IRON_SWORD));
        LivingEntity target = target(helper);
        player.attack(target);
        helper.assertValueEqual(player.getAttackStrengthScale(0.0F), 0.0F, "Iron sword must recharge after one hit");
        player.attack(target);
        health(helper, target, 14.0F);
        helper.succeed();
    }

    /**
     * With a permanently invulnerable target neither blade hit may land, not even the second
     * strike, so health stays at 20.
     */
    public static void invulnerableTarget(GameTestHelper helper) {
        Player player = player(helper, new ItemStack(BLADE.get()));
        LivingEntity target = target(helper);
        target.setPermanentlyInvulnerable(true);
        player.attack(target);
        player.attack(target);
        health(helper, target, 20.0F);
        helper.succeed();
    }

    /**
     * The iron sword's hit takes the cow to 14. The blade's two attacks straight after must add
     * nothing, because the second-strike pass does not cover another player's hit.
     */
    public static void otherAttacker(GameTestHelper helper) {
        LivingEntity target = target(helper);
        Player first = player(helper, new ItemStack(Items.IRON_SWORD));
        Player second = player(helper, new ItemStack(BLADE.get()));
        first.attack(target);
        second.attack(target);
        second.attack(target);
        health(helper, target, 14.0F);
        helper.succeed();
    }
}
