/*
 * Runs the bone dragon on a server level from Host.level(), moving its clock with Host.tick: night
 * spawns of ridden dragons around players, taming with spirit essence once the rider is gone, and
 * the loot dropped on death. WORLD is a box 1000 blocks square over the full build height, used to
 * find every dragon or dropped item near the origin.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

class DragonBoneTest {
    private static final AABB WORLD = new AABB(-500, -64, -500, 500, 320, 500);

    /** A level ticked to one tick before the given time, then joined by 45 survival players at the origin (each may draw a dragon). */
    private static GameTestHelper night(long time) {
        GameTestHelper helper = Host.level();
        // Ticking to time - 1 lets the test's own single tick land exactly on the given time; the
        // long is cast to int for Host.tick.
        Host.tick(helper, (int) time - 1);
        for (int i = 0; i < 45; i++) helper.getLevel().addFreshEntity(new ServerPlayer(helper.getLevel()));
        return helper;
    }

    @Test
    void atNightOnTheMinuteAtMostTwoRiddenBoneDragonsComeWithin48To80Blocks() {
        // Tick 12,000 is a multiple of 1200, yet no dragon comes, so reaching the minute alone is
        // not enough.
        GameTestHelper day = night(12_000L);
        Host.tick(day, 1);
        assertTrue(day.getLevel().getEntitiesOfClass(BoneDragon.class, WORLD).isEmpty());

        // At 13,200, also a multiple of 1200, 45 players produce exactly two dragons, the most the
        // test name allows.
        GameTestHelper helper = night(13_200L);
        Host.tick(helper, 1);
        List<BoneDragon> dragons = helper.getLevel().getEntitiesOfClass(BoneDragon.class, WORLD);
        assertEquals(2, dragons.size());
        for (BoneDragon dragon : dragons) {
            double distance = Math.sqrt(dragon.position().horizontalDistanceSqr());
            // The 47 to 81 band leaves a block of slack on each side of the 48 to 80 range,
            // measured across the ground from the origin.
            assertTrue(distance >= 47.0 && distance <= 81.0, "at " + distance);
            assertTrue(dragon.hasEnemyRider());
            assertFalse(dragon.isTame());
            assertInstanceOf(DragonRiderSkeleton.class, dragon.getFirstPassenger());
        }
        // 1199 more ticks stop one short of the next minute; both dragons are still there and none
        // has been added.
        Host.tick(helper, 1199);
        assertEquals(2, helper.getLevel().getEntitiesOfClass(BoneDragon.class, WORLD).size());
    }

    @Test
    void withoutItsRiderFourSpiritEssencesFromOnePlayerTameIt() {
        GameTestHelper helper = Host.level();
        ServerPlayer player = new ServerPlayer(helper.getLevel());
        helper.getLevel().addFreshEntity(player);
        Player other = helper.makeMockPlayer(GameType.SURVIVAL);
        // The spawn sixty blocks above the player must succeed, and the first dragon found in
        // WORLD is taken to be its dragon.
        assertTrue(DragonRiderSpawns.spawnAt(helper.getLevel(), player.position().add(0.0, 60.0, 0.0)));
        BoneDragon dragon = helper.getLevel().getEntitiesOfClass(BoneDragon.class, WORLD).getFirst();
        ItemStack essence = new ItemStack(EssenceOfLightning.SPIRIT_ESSENCE.get(), 8);
        player.setItemInHand(InteractionHand.MAIN_HAND, essence);
        other.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EssenceOfLightning.SPIRIT_ESSENCE.get()));
        dragon.mobInteract(player, InteractionHand.MAIN_HAND);
        // While the skeleton still rides, feeding does not count.
        assertEquals(0, dragon.spiritFeeds());

        dragon.getFirstPassenger().discard();
        // Three feeds by the player and then one by another player leave the count at 1, so a feed
        // from a different player starts the count over with that feed.
        for (int i = 0; i < 3; i++) dragon.mobInteract(player, InteractionHand.MAIN_HAND);
        dragon.mobInteract(other, InteractionHand.MAIN_HAND);
        assertEquals(1, dragon.spiritFeeds());
        // Three more feeds from the player bring the count to 3, still not tame; the fourth tames
        // it, for that player only.
        for (int i = 0; i < 3; i++) dragon.mobInteract(player, InteractionHand.MAIN_HAND);
        assertFalse(dragon.isTame());
        dragon.mobInteract(player, InteractionHand.MAIN_HAND);
        assertTrue(dragon.isTame());
        assertTrue(dragon.belongsTo(player));
        assertFalse(dragon.belongsTo(other));
        // The player interacted eight times with a stack of eight, and one essence is left.
        assertEquals(1, essence.getCount());
        // award is expected to return false, because taming has already completed the
        // bone_best_friend advancement.
        assertFalse(player.getAdvancements().award(helper.getLevel().getServer().getAdvancements().get(Identifier.parse("essenceoflightning:adventure/bone_best_friend")), "done"));
    }

    @Test
    void deadBoneDragonDropsBonesAndOneDragonBoneOnce() {
        GameTestHelper helper = Host.level();
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        BoneDragon dragon = EssenceOfLightning.BONE_DRAGON.get().create(helper.getLevel(), EntitySpawnReason.EVENT);
        helper.getLevel().addFreshEntity(dragon);
        // The 1000 damage kills the dragon, and the death loot is then requested once more
        // directly.
        dragon.hurtServer(helper.getLevel(), helper.getLevel().damageSources().playerAttack(player), 1000.0F);
        dragon.dropCustomDeathLoot(helper.getLevel(), helper.getLevel().damageSources().playerAttack(player), true);
        List<ItemStack> drops = helper.getLevel().getEntitiesOfClass(ItemEntity.class, WORLD).stream().map(ItemEntity::getItem).toList();
        // There are still only two stacks, 11 to 27 bones and then a single dragon bone, so the
        // dragon bone does not drop twice.
        assertEquals(2, drops.size());
        assertTrue(drops.getFirst().is(Items.BONE) && drops.getFirst().getCount() >= 11 && drops.getFirst().getCount() <= 27);
        assertTrue(drops.getLast().is(EssenceOfLightning.DRAGON_BONE.get()));
        assertEquals(1, drops.getLast().getCount());
    }
}
