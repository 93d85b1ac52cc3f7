/*
 * Tests the Excalibur's lightning strike in a live level, then the pure charge and timer rules
 * that drive it. The sword stores its charge as damage: each strike adds 100 and stamps a ready-at
 * game tick. ExcaliburCharge.canStrike allows a strike only while damage is between 0 and 900 and
 * the current tick has reached the stamp. A hit made before the stamp lands as a normal hit, with
 * no bolt and no charge spent. ExcaliburItem.remainingSeconds turns the time left before the stamp
 * into whole seconds for the HUD.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameType;

class ExcaliburTest {
    @Test
    void hitCallsLightningSpendsChargeAndWaitsOutCooldown() {
        GameTestHelper helper = Host.level();
        // Advances the level first so the strike happens at a known game time, which makes the
        // ready-at stamp checked below a fixed number.
        Host.tick(helper, 1000);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        ItemStack sword = new ItemStack(EssenceOfLightning.EXCALIBUR.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, sword);
        Cow target = helper.spawn(EntityTypes.COW, new BlockPos(4, 0, 4));
        player.attack(target);
        // Counts bolts within one block of the cow's bounding box; exactly one must appear, at the
        // cow's x and z.
        List<LightningBolt> bolts = helper.getLevel().getEntitiesOfClass(LightningBolt.class, target.getBoundingBox().inflate(1.0));
        assertEquals(1, bolts.size());
        assertEquals(target.position().x, bolts.getFirst().getX());
        assertEquals(target.position().z, bolts.getFirst().getZ());
        // One more tick lets the bolt act on the cow before the fire check.
        Host.tick(helper, 1);
        assertTrue(target.isOnFire(), "the bolt strikes the target");
        // A fresh sword has damage 0, so one strike leaves it at 100.
        assertEquals(100, sword.getDamageValue());
        assertEquals(1400L, ExcaliburItem.readyAt(sword));

        // After 200 more ticks the game time is still below the 1400 stamp. The second swing hurts
        // the cow, but the bolt count stays at the first one and neither damage nor stamp changes.
        Host.tick(helper, 200);
        player.attack(target);
        assertTrue(target.getHealth() < 19.0F, "the second hit lands");
        assertEquals(1, helper.getLevel().getEntitiesOfClass(LightningBolt.class, target.getBoundingBox().inflate(1.0)).size());
        assertEquals(100, sword.getDamageValue());
        assertEquals(1400L, ExcaliburItem.readyAt(sword));

        // Ordinary wear of 5 reports 0 from damageItem, so only strikes use up the charge held in
        // the damage value.
        assertEquals(0, EssenceOfLightning.EXCALIBUR.get().damageItem(sword, 5, helper.getLevel(), null, false, broken -> {}));
    }

    @Test
    void chargeAllowsTenStrikesEachAfterItsCooldown() {
        // Arguments are damage, ready-at and now. Damage 0 to 900 is allowed, so a full sword gets
        // ten strikes of 100 before reaching 1000. The case 901 fails, and so does a negative
        // damage. Now equal to ready-at passes (1400, 1400), while one tick early fails (1400,
        // 1399).
        assertTrue(ExcaliburCharge.canStrike(0, 0L, 0L));
        assertTrue(ExcaliburCharge.canStrike(900, 1400L, 1400L));
        assertFalse(ExcaliburCharge.canStrike(901, 0L, 1400L));
        assertFalse(ExcaliburCharge.canStrike(-1, 0L, 1400L));
        assertFalse(ExcaliburCharge.canStrike(0, 1400L, 1399L));
        // spend adds 100 but caps the result at 1000: 900 becomes 1000, and 950 also becomes 1000
        // rather than 1050.
        assertEquals(1000, ExcaliburCharge.spend(900));
        assertEquals(1000, ExcaliburCharge.spend(950));
    }

    @Test
    void hudTimerRoundsUpToWholeSecondsAndCapsAtTwenty() {
        ItemStack sword = new ItemStack(EssenceOfLightning.EXCALIBUR.get());
        // A sword with no ready-at stamp shows 0 seconds.
        assertEquals(0, ExcaliburItem.remainingSeconds(sword, 1000L));
        CustomData.update(DataComponents.CUSTOM_DATA, sword, tag -> tag.putLong(ExcaliburItem.READY_AT, 1400L));
        // Rounds up from ticks: 1400 − 1000 = 400 ticks = 20 s; at 1019 there are 381 ticks, which
        // is 19.05 s and rounds to 20; at 1020 there are 380 ticks = 19 s; at 1399 one tick rounds
        // up to 1 s.
        assertEquals(20, ExcaliburItem.remainingSeconds(sword, 1000L));
        assertEquals(20, ExcaliburItem.remainingSeconds(sword, 1019L));
        assertEquals(19, ExcaliburItem.remainingSeconds(sword, 1020L));
        assertEquals(1, ExcaliburItem.remainingSeconds(sword, 1399L));
        assertEquals(0, ExcaliburItem.remainingSeconds(sword, 1400L));
        // With the stamp 5000 ticks away the result is capped at 20 seconds, and a stamp already
        // in the past gives 0.
        assertEquals(20, ExcaliburCharge.secondsRemaining(5000L, 0L));
        assertEquals(0, ExcaliburCharge.secondsRemaining(0L, 5000L));
    }
}
