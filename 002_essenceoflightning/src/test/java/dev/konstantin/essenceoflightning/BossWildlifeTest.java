/*
 * Drives four wildlife bosses by ticks and hits and checks the exact health that results. The sand
 * wanderer's damage cut and its single dash hit are timed through its action phases. The
 * sparkling's charge and shock radius and its spawn rule are checked. The reef guardian blocks
 * frontal blows and turns back frontal shots. The reef cache feature places its chest and guardian
 * once. Players are mock survival players at full 20 health, placed by coordinates, and hurt()
 * deals player-attack damage so the target knows who struck it and from where.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.Biomes;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;

class BossWildlifeTest {
    private static final AABB ALL = new AABB(-100, -100, -100, 100, 100, 100);

    private static Player player(GameTestHelper helper, double x, double y, double z) {
        // A survival mock player starts at 20 health, the baseline every health assertion here
        // counts down from.
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setPos(x, y, z);
        return player;
    }

    private static void hurt(GameTestHelper helper, LivingEntity target, Player by, float amount) {
        // A player-attack source carries the attacker, which the reef guardian uses to tell front
        // from back and to pick its target.
        target.hurtServer(helper.getLevel(), helper.getLevel().damageSources().playerAttack(by), amount);
    }

    @Test
    void sandWandererTakesAFifthInShellAndWindupThenDashesForFiveOnce() {
        GameTestHelper helper = Host.level();
        SandWanderer wanderer = helper.spawn(EssenceOfLightning.SAND_WANDERER.get(), BlockPos.ZERO);
        Player player = player(helper, 0.5, 0.0, 2.5);
        // In the shell only a fifth of the 10 lands, so 2 health is lost, leaving the 14 expected.
        hurt(helper, wanderer, player, 10.0F);
        assertEquals(14.0F, wanderer.getHealth());
        assertEquals(SandWanderer.SHELL, wanderer.action());
        // Eleven ticks let the hurt cooldown run out, so the next hit is not swallowed by
        // invulnerability frames.
        Host.tick(helper, 11);
        hurt(helper, wanderer, player, 10.0F);
        assertEquals(12.0F, wanderer.getHealth());
        // Sixteen more ticks carry the wanderer from its shell into the windup, where a hit again
        // costs only 2.
        Host.tick(helper, 16);
        assertEquals(SandWanderer.WINDUP, wanderer.action());
        hurt(helper, wanderer, player, 10.0F);
        // The tolerance absorbs float rounding from taking a fifth of the damage.
        assertEquals(10.0F, wanderer.getHealth(), 1.0E-4F);
        // Six ticks into the dash, the player 2 blocks away along z has taken 5, going from 20 to
        // 15.
        Host.tick(helper, 6);
        assertEquals(SandWanderer.DASH, wanderer.action());
        assertEquals(15.0F, player.getHealth());
        // Eleven ticks later the player is still at 15 and the wanderer is recovering, so the dash
        // hit only once.
        Host.tick(helper, 11);
        assertEquals(15.0F, player.getHealth());
        assertEquals(SandWanderer.RECOVER, wanderer.action());
    }

    @Test
    void sparklingChargesTwentyFourTicksThenShocksWithinThreeForThree() {
        GameTestHelper helper = Host.level();
        helper.spawn(EssenceOfLightning.SPARKLING.get(), BlockPos.ZERO);
        // The second sparkling stands one block from the first so the test can show that shocks do
        // not harm sparklings.
        Sparkling other = helper.spawn(EssenceOfLightning.SPARKLING.get(), new BlockPos(1, 0, 0));
        // The near player is within three blocks of the first sparkling and the far one is outside
        // it, on the opposite side.
        Player near = player(helper, 0.5, 0.0, 3.4);
        Player far = player(helper, 0.5, 0.0, -2.8);
        // No damage lands during the 24 charge ticks; the 25th tick shocks the near player for 3,
        // from 20 to 17.
        Host.tick(helper, 24);
        assertEquals(20.0F, near.getHealth());
        Host.tick(helper, 1);
        assertEquals(17.0F, near.getHealth());
        assertEquals(20.0F, far.getHealth());
        assertEquals(other.getMaxHealth(), other.getHealth());
    }

    @Test
    @SuppressWarnings("unchecked")
    void sparklingSpawnsInTheDesertOrUnderCoverBelowFortyOnly() {
        // The placement rule is read back from what the Host launcher recorded when the
        // sparkling's spawn placement was registered.
        var rule = (SpawnPlacementRegisterEvent.SpawnPredicate<Sparkling>) Host.LAUNCHER.spawnPlacements.get(EssenceOfLightning.SPARKLING.get()).predicate();
        EntityType<Sparkling> type = EssenceOfLightning.SPARKLING.get();
        GameTestHelper helper = Host.level();
        // Stone at y 50 puts a roof over the (0, y, 0) column, so y 39 below it passes and y 40
        // fails the below-forty limit.
        helper.setBlock(new BlockPos(0, 50, 0), Blocks.STONE);
        ServerLevelAccessor level = helper.getLevel();
        assertTrue(rule.test(type, level, EntitySpawnReason.CHUNK_GENERATION, new BlockPos(0, 39, 0), RandomSource.create()));
        assertFalse(rule.test(type, level, EntitySpawnReason.CHUNK_GENERATION, new BlockPos(0, 40, 0), RandomSource.create()));
        // Column x = 5 has no roof, so even y 30 fails there.
        assertFalse(rule.test(type, level, EntitySpawnReason.CHUNK_GENERATION, new BlockPos(5, 30, 0), RandomSource.create()));
        // Above the roof, at y 70, a desert biome alone is enough to allow the spawn.
        helper.getLevel().setBiome(new BlockPos(0, 70, 0), new Holder.Reference<>(Biomes.DESERT, new Biome()));
        assertTrue(rule.test(type, level, EntitySpawnReason.CHUNK_GENERATION, new BlockPos(0, 70, 0), RandomSource.create()));
    }

    /** A wand bolt of the owner (or none) flying along z at a block a tick from (0.5, 0.5, z). */
    private static Projectile bolt(GameTestHelper helper, Player owner, double z, double speed) {
        Projectile bolt = EssenceOfLightning.WAND_BOLT.get().create(helper.getLevel(), EntitySpawnReason.TRIGGERED);
        bolt.setOwner(owner);
        bolt.setPos(0.5, 0.5, z);
        bolt.setDeltaMovement(new Vec3(0.0, 0.0, speed));
        helper.getLevel().addFreshEntity(bolt);
        return bolt;
    }

    @Test
    void reefGuardianReflectsFrontalShotsAndTakesAThirdOfFrontalBlows() {
        GameTestHelper helper = Host.level();
        ReefGuardian guardian = helper.spawn(EssenceOfLightning.REEF_GUARDIAN.get(), BlockPos.ZERO);
        Player player = player(helper, 0.5, 0.0, 3.5);
        // It faces +z: a bolt from behind hits it for 2.
        bolt(helper, null, -1.5, 1.0);
        // Two ticks carry the bolt from z = -1.5 into the guardian's back, dropping it from 40 to
        // 38.
        Host.tick(helper, 2);
        assertEquals(38.0F, guardian.getHealth());
        // Invulnerability is reset so the next hit is judged on direction alone, not on the hurt
        // cooldown.
        guardian.setInvulnerableTime(0);
        // From the front a shot is blocked, and flying in it is turned back.
        Projectile shot = bolt(helper, player, 2.5, -1.0);
        // A frontal projectile hit is refused outright, and after two ticks the shot flies +z at 1
        // instead of -1.
        assertFalse(guardian.hurtServer(helper.getLevel(), helper.getLevel().damageSources().mobProjectile(shot, player), 10.0F));
        Host.tick(helper, 2);
        assertEquals(1.0, shot.getDeltaMovement().z);
        assertEquals(38.0F, guardian.getHealth());
        // The shooter becomes the target even though the shot did no damage.
        assertEquals(player, guardian.getTarget());
        hurt(helper, guardian, player, 10.0F);
        // A 10-point frontal blow costs 3, from 38 to 35.
        assertEquals(35.0F, guardian.getHealth());
        guardian.setInvulnerableTime(0);
        Player back = player(helper, 0.5, 0.0, -3.5);
        hurt(helper, guardian, back, 10.0F);
        // From behind the full 10 lands, from 35 to 25.
        assertEquals(25.0F, guardian.getHealth());
    }

    @Test
    void reefCacheSetsItsChestAndOneGuardianWhoPinchesForSevenAndARepeatPlacesNothing() {
        GameTestHelper helper = Host.level();
        // A 9 by 9 stone floor at y 0 with water from y 1 to y 5, so the cache is placed under
        // water.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-4, 0, -4), new BlockPos(4, 5, 4)))
            helper.setBlock(pos, pos.getY() == 0 ? Blocks.STONE : Blocks.WATER);
        BlockPos chest = new BlockPos(0, 1, 0);
        assertTrue(new ReefCacheFeature().place(helper.getLevel(), null, RandomSource.create(), chest));
        // Placing again at the same chest position returns false.
        assertFalse(new ReefCacheFeature().place(helper.getLevel(), null, RandomSource.create(), chest));
        assertEquals(ReefCacheFeature.LOOT, helper.getBlockEntity(chest, ChestBlockEntity.class).getLootTable());
        List<ReefGuardian> guardians = helper.getLevel().getEntitiesOfClass(ReefGuardian.class, ALL);
        assertEquals(1, guardians.size());
        // Exactly one guardian is placed, and it remembers the chest as its treasure.
        assertEquals(chest, guardians.getFirst().treasure());

        Player player = player(helper, 1.5, 1.0, 3.5);
        // The player stands near the chest unharmed for 63 ticks; the 64th tick pinches for 7,
        // from 20 to 13.
        Host.tick(helper, 63);
        assertEquals(20.0F, player.getHealth());
        Host.tick(helper, 1);
        assertEquals(13.0F, player.getHealth());
    }
}
