/*
 * Checks the lava blade: a full attack on a cow with sweeps and burning, fire resistance while it
 * is held, and the pure LavaBladeRules helpers for the arc, sweep damage and choosing targets. The
 * attack test places cows at exact positions and compares health and fire ticks. The rule tests
 * pin boundary values and clamping with plain numbers.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;

class LavaBladeTest {
    private static Cow cow(GameTestHelper helper, double x, double z) {
        // Spawned at the origin and then moved, because spawn takes a block position and the test
        // needs half-block offsets.
        Cow cow = helper.spawn(EntityTypes.COW, BlockPos.ZERO);
        cow.setPos(x, 0.0, z);
        return cow;
    }

    @Test
    void hitBurnsTargetAndSweepsTwoNearestFoesInFront() {
        GameTestHelper helper = Host.level();
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setPos(0.5, 0.0, 0.5);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EssenceOfLightning.LAVA_BLADE.get()));
        // A base attack damage of 7.5 makes every expected health an exact multiple.
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(7.5);
        Cow target = cow(helper, 0.5, 2.5);
        Cow left = cow(helper, -0.5, 2.5);
        Cow right = cow(helper, 1.5, 2.5);
        // In reach and in front, but farther from the target than left and right.
        Cow third = cow(helper, 0.5, 3.9);
        Cow behind = cow(helper, 0.5, -0.5);
        // Twenty ticks lets attack strength recharge fully before the swing.
        Host.tick(helper, 20);
        player.attack(target);
        for (Cow hit : List.of(target, left, right)) {
            // A full-strength hit deals 7.5 to the target and to both swept cows: 20 becomes 12.5,
            // with 160 fire ticks.
            assertEquals(12.5F, hit.getHealth(), 0.001F);
            assertEquals(160, hit.getRemainingFireTicks());
        }
        for (Cow spared : List.of(third, behind)) {
            assertEquals(20.0F, spared.getHealth());
            assertFalse(spared.isOnFire());
        }

        // All three now burn, so each takes 2 more.
        Host.tick(helper, 20);
        player.attack(target);
        // Burning cows take 7.5 plus 2: 12.5 minus 9.5 leaves 3.
        for (Cow hit : List.of(target, left, right)) assertEquals(3.0F, hit.getHealth(), 0.001F);
    }

    @Test
    void holdingItInEitherHandGivesFireResistance() {
        GameTestHelper helper = Host.level();
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        ItemStack blade = new ItemStack(EssenceOfLightning.LAVA_BLADE.get());
        // A null slot counts as not held, so no effect is given.
        blade.getItem().inventoryTick(blade, helper.getLevel(), player, null);
        assertFalse(player.hasEffect(MobEffects.FIRE_RESISTANCE));
        player.setItemInHand(InteractionHand.OFF_HAND, blade);
        blade.getItem().inventoryTick(blade, helper.getLevel(), player, EquipmentSlot.OFFHAND);
        assertTrue(player.hasEffect(MobEffects.FIRE_RESISTANCE));
        player.removeEffect(MobEffects.FIRE_RESISTANCE);
        player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
        player.setItemInHand(InteractionHand.MAIN_HAND, blade);
        blade.getItem().inventoryTick(blade, helper.getLevel(), player, EquipmentSlot.MAINHAND);
        // The effect lasts only 2 ticks, so it must be renewed while the blade is held.
        assertEquals(2, player.getEffect(MobEffects.FIRE_RESISTANCE).getDuration());
    }

    @Test
    void arcTakesReachSpreadAndFrontBoundsInclusive() {
        // Values exactly on each bound pass, and 12.26, 6.26 and -0.01, each just past one bound,
        // fail, so all three bounds are inclusive.
        assertTrue(LavaBladeRules.inArc(12.25, 6.25, 0.0));
        assertFalse(LavaBladeRules.inArc(12.26, 1.0, 1.0));
        assertFalse(LavaBladeRules.inArc(1.0, 6.26, 1.0));
        assertFalse(LavaBladeRules.inArc(1.0, 1.0, -0.01));
    }

    @Test
    void sweepDamageScalesWithClampedAttackStrengthPlusBurningBonus() {
        // At strength 0.5 the sweep deals 3.0, 40 percent of 7.5; burning adds 2, making 5.0;
        // strength is capped at 1 (7.5) and floored at 1.5 for negative input.
        assertEquals(3.0F, LavaBladeRules.damage(7.5F, 0.5F, false), 0.001F);
        assertEquals(5.0F, LavaBladeRules.damage(7.5F, 0.5F, true), 0.001F);
        assertEquals(7.5F, LavaBladeRules.damage(7.5F, 2.0F, false), 0.001F);
        assertEquals(1.5F, LavaBladeRules.damage(7.5F, -1.0F, false), 0.001F);
    }

    @Test
    void extraTargetsAreTheTwoNearestValidOnesInStableOrder() {
        List<String> extra = LavaBladeRules.extraTargets(List.of("far", "invalid", "tieA", "near", "tieB"),
                name -> !name.equals("invalid"), name -> switch (name) {
                    case "near" -> 1.0;
                    case "far" -> 9.0;
                    default -> 4.0;
                });
        // The invalid name is dropped, near at 1.0 comes first, and of the two 4.0 ties tieA wins
        // by input order.
        assertEquals(List.of("near", "tieA"), extra);
    }
}
