/*
 * Checks the mod's armour sets and tools on a mock player, with cows as targets and Host.tick
 * advancing time. The viking test covers the melee bonus per piece, and the dragon tests cover
 * effects granted once per second and fire immunity with the full set. The materials test checks
 * armour, knockback resistance, durability and undead hit damage. The wrought axe test follows a
 * charged swing through its delayed arc hit, its cooldown and its sneaking slam. Slots set by wear
 * or setItemSlot persist between steps, so each test's later checks build on the earlier ones.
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
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.registries.RegistryObject;

class KitGearTest {
    /**
     * Head to feet; wear fills slots in this order, so three pieces leave the feet slot untouched
     * and one piece changes only the head.
     */
    private static final List<EquipmentSlot> SLOTS = List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET);

    @SafeVarargs
    private static void wear(Player player, RegistryObject<Item>... pieces) {
        for (int i = 0; i < pieces.length; i++) player.setItemSlot(SLOTS.get(i), new ItemStack(pieces[i].get()));
    }

    private static Cow cow(GameTestHelper helper, double x, double z) {
        // Spawned at the origin and then moved to the given x and z at height 0.
        Cow cow = helper.spawn(EntityTypes.COW, BlockPos.ZERO);
        cow.setPos(x, 0.0, z);
        return cow;
    }

    @Test
    void vikingPiecesAddOneAndAHalfPercentToOwnMeleeHits() {
        GameTestHelper helper = Host.level();
        Player player = helper.makeMockPlayer(null);
        // With base damage 10, four viking pieces at 1.5 percent each add 6 percent, giving 10.6.
        player.getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(10.0);
        wear(player, EssenceOfLightning.VIKING_HELMET, EssenceOfLightning.VIKING_CHESTPLATE, EssenceOfLightning.VIKING_LEGGINGS, EssenceOfLightning.VIKING_BOOTS);
        Cow cow = cow(helper, 1, 1);
        // Twenty ticks let the player's attack strength recover so the hit lands at full strength.
        Host.tick(helper, 20);
        player.attack(cow);
        assertEquals(20.0F - 10.6F, cow.getHealth(), 0.001F);
        player.setItemSlot(EquipmentSlot.HEAD, ItemStack.EMPTY);
        player.setItemSlot(EquipmentSlot.FEET, ItemStack.EMPTY);
        Host.tick(helper, 20);
        player.attack(cow);
        // With head and feet removed, two pieces add 3 percent: 10.3 on top of the first hit.
        assertEquals(20.0F - 10.6F - 10.3F, cow.getHealth(), 0.001F);
        // Damage the player only causes through a projectile is not his own hit.
        Cow other = cow(helper, 2, 1);
        // The cow is the projectile and the player its owner; the 10 damage stays exactly 10.
        other.hurtServer(helper.getLevel(), helper.getLevel().damageSources().mobProjectile(cow, player), 10.0F);
        assertEquals(10.0F, other.getHealth(), 0.001F);
    }

    @Test
    void waterDragonArmourGivesBreathingAndInWaterStrengthEverySecond() {
        GameTestHelper helper = Host.level();
        Player player = helper.makeMockPlayer(null);
        wear(player, EssenceOfLightning.WATER_DRAGON_HELMET, EssenceOfLightning.WATER_DRAGON_CHESTPLATE, EssenceOfLightning.WATER_DRAGON_LEGGINGS);
        // Nothing is granted after 19 ticks; the effect arrives on tick 20 and is read at its full
        // 50 ticks.
        Host.tick(helper, 19);
        assertFalse(player.hasEffect(MobEffects.WATER_BREATHING));
        Host.tick(helper, 1);
        assertEquals(50, player.getEffect(MobEffects.WATER_BREATHING).getDuration());
        assertFalse(player.hasEffect(MobEffects.STRENGTH), "out of water");
        // Water at the player's own block puts him in water; the next 20 ticks grant strength with
        // amplifier 2.
        helper.setBlock(player.blockPosition(), Blocks.WATER);
        Host.tick(helper, 20);
        assertEquals(2, player.getEffect(MobEffects.STRENGTH).getAmplifier());
        assertEquals(50, player.getEffect(MobEffects.STRENGTH).getDuration());
    }

    @Test
    void fullFireDragonSetTakesNoFireDamageAndPutsFireOut() {
        GameTestHelper helper = Host.level();
        Player player = helper.makeMockPlayer(null);
        wear(player, EssenceOfLightning.FIRE_DRAGON_HELMET, EssenceOfLightning.FIRE_DRAGON_CHESTPLATE, EssenceOfLightning.FIRE_DRAGON_LEGGINGS);
        player.igniteForTicks(100);
        // With only three pieces, fire damage still lands.
        assertTrue(player.hurtServer(helper.getLevel(), helper.getLevel().damageSources().inFire(), 2.0F), "three pieces");
        Host.tick(helper, 1);
        assertTrue(player.isOnFire());
        // Boots complete the set; the following ticks let the set take effect.
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(EssenceOfLightning.FIRE_DRAGON_BOOTS.get()));
        Host.tick(helper, 10);
        assertFalse(player.hurtServer(helper.getLevel(), helper.getLevel().damageSources().inFire(), 2.0F));
        // 18 is 20 less the 2 taken at the first fire hit; the blocked hit cost nothing.
        assertEquals(18.0F, player.getHealth());
        assertTrue(player.hurtServer(helper.getLevel(), helper.getLevel().damageSources().magic(), 2.0F), "only fire is stopped");
        Host.tick(helper, 1);
        assertFalse(player.isOnFire());
    }

    @Test
    void materialsGiveTheirStats() {
        // Uses a new level for a mock player that is never ticked.
        Player player = Host.level().makeMockPlayer(null);
        wear(player, EssenceOfLightning.KNIGHT_HELMET, EssenceOfLightning.KNIGHT_CHESTPLATE, EssenceOfLightning.KNIGHT_LEGGINGS, EssenceOfLightning.KNIGHT_BOOTS);
        assertEquals(21.0, player.getAttributeValue(Attributes.ARMOR));
        wear(player, EssenceOfLightning.WROUGHT_HELMET);
        // The wrought helmet replaces only the knight helmet, so the other three knight pieces
        // remain and armour drops by 1.
        assertEquals(20.0, player.getAttributeValue(Attributes.ARMOR));
        assertEquals(0.1, player.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE), 1.0E-6);
        player.knockback(1.0, -1.0, 0.0, null, 0.0F);
        // Knockback strength 1.0 scaled by 1 − 0.1 resistance leaves 0.9 along x.
        assertEquals(0.9, player.getDeltaMovement().x, 1.0E-6);
        assertEquals(1660, new ItemStack(EssenceOfLightning.DRAGONBONE_HOE.get()).getMaxDamage());
        // The silver hoe is a hoe, not a second axe (9): its extra hit on undead is the base 3.
        assertEquals(3.0F, ((SilverToolItem) EssenceOfLightning.SILVER_HOE.get()).undeadHitDamage());
    }

    private static InteractionResult swing(GameTestHelper helper, Player player, InteractionHand hand) {
        // Calls the item's use directly, without the player's interaction handling.
        return player.getItemInHand(hand).getItem().use(helper.getLevel(), player, hand);
    }

    @Test
    void wroughtAxeHitsTheArcInFrontTenTicksAfterAChargedSwing() {
        GameTestHelper helper = Host.level();
        Player player = helper.makeMockPlayer(null);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EssenceOfLightning.WROUGHT_AXE.get()));
        // Facing south (+z); the side cow is 50 degrees off, the far one 5.5 blocks away.
        Cow front = cow(helper, 0.0, 3.0);
        // At (2.3, 1.93) the side cow is about 3 blocks away, the same distance as the front cow.
        Cow side = cow(helper, 2.3, 1.93);
        Cow behind = cow(helper, 0.0, -3.0);
        Cow far = cow(helper, 0.0, 5.5);
        // A fresh player's swing is not yet charged and does nothing.
        assertEquals(InteractionResult.PASS, swing(helper, player, InteractionHand.MAIN_HAND), "not charged");
        Host.tick(helper, 20);
        assertEquals(InteractionResult.SUCCESS, swing(helper, player, InteractionHand.MAIN_HAND));
        // After 9 ticks the hit has not landed; it lands on the tenth.
        Host.tick(helper, 9);
        assertEquals(20.0F, front.getHealth());
        Host.tick(helper, 1);
        // The arc deals 9 to the front and side cows and misses the cow behind and the one 5.5
        // blocks out.
        assertEquals(List.of(11.0F, 11.0F, 20.0F, 20.0F), List.of(front.getHealth(), side.getHealth(), behind.getHealth(), far.getHealth()));
        Host.tick(helper, 19);
        // 29 ticks after the swing the axe is still cooling down; one more tick ends the 30.
        assertEquals(InteractionResult.PASS, swing(helper, player, InteractionHand.MAIN_HAND), "30-tick cooldown");
        Host.tick(helper, 1);
        // Sneaking on the ground slams: 12 in a narrower arc.
        player.setShiftKeyDown(true);
        player.setOnGround(true);
        assertEquals(InteractionResult.SUCCESS, swing(helper, player, InteractionHand.MAIN_HAND));
        Host.tick(helper, 10);
        // The slam's 12 takes the front cow from 11 to -1, while the side cow at 50 degrees falls
        // outside the narrower arc.
        assertEquals(-1.0F, front.getHealth());
        assertEquals(11.0F, side.getHealth());

        player.setItemInHand(InteractionHand.OFF_HAND, player.getMainHandItem());
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        Host.tick(helper, 40);
        // Held in the off hand, the axe does nothing even after 40 ticks.
        assertEquals(InteractionResult.PASS, swing(helper, player, InteractionHand.OFF_HAND));
    }
}
