/*
 * Checks the yeti knight's attack choice by range, its hook and slam-ring damage, the stun, its
 * one-time loot, and the ice cave piece that places chests and the knight. The knight is spawned
 * at the origin and a mock player is moved along z to change range. waveTouches is tested directly
 * against distances on either side of the ring's edge. The cave is generated twice to prove its
 * chests and single knight are not duplicated.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

class BossYetiTest {
    /**
     * Wide enough to include the cave generated around (100, 64, 100).
     */
    private static final AABB ALL = new AABB(-1000, -100, -1000, 1000, 400, 1000);

    @Test
    void knightHooksThenSlamsARingThatStunsOnceAndDropsItsRewardsOnce() {
        GameTestHelper helper = Host.level();
        YetiKnight knight = helper.spawn(EssenceOfLightning.YETI_KNIGHT.get(), BlockPos.ZERO);
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setPos(0.5, 0.0, 3.5);
        // At 3 blocks the knight picks the hook by tick 37 and hits on tick 38, costing
        // HOOK_DAMAGE.
        Host.tick(helper, 37);
        assertEquals(YetiKnight.HOOK, knight.attack());
        assertEquals(20.0F, player.getHealth());
        Host.tick(helper, 1);
        assertEquals(20.0F - YetiKnight.HOOK_DAMAGE, player.getHealth());

        // At 5 blocks the player is beyond the hook's reach but inside the ring, so 60 ticks later
        // the knight chooses the slam.
        player.setPos(0.5, 0.0, 5.5);
        Host.tick(helper, 60);
        assertEquals(YetiKnight.SLAM, knight.attack());
        // Twenty ticks after the slam the wave has cost WAVE_DAMAGE and applied the stun effect.
        Host.tick(helper, 20);
        assertEquals(20.0F - YetiKnight.HOOK_DAMAGE - YetiKnight.WAVE_DAMAGE, player.getHealth());
        assertTrue(player.hasEffect(EssenceOfLightning.YETI_STUN.getHolder().orElseThrow()));

        // While stunned, the player's motion is zeroed on the next tick.
        player.setDeltaMovement(new Vec3(0.4, 0.0, 0.4));
        Host.tick(helper, 1);
        assertEquals(Vec3.ZERO, player.getDeltaMovement());

        // 1000 damage kills the knight, which drops four items with the frost fang first.
        knight.hurtServer(helper.getLevel(), helper.getLevel().damageSources().playerAttack(player), 1000.0F);
        List<ItemEntity> drops = helper.getLevel().getEntitiesOfClass(ItemEntity.class, ALL);
        assertEquals(4, drops.size());
        assertTrue(drops.getFirst().getItem().is(EssenceOfLightning.FROST_FANG.get()));
        // A second call to the loot drop adds nothing, so the count stays at 4.
        knight.dropCustomDeathLoot(helper.getLevel(), helper.getLevel().damageSources().playerAttack(player), true);
        assertEquals(4, helper.getLevel().getEntitiesOfClass(ItemEntity.class, ALL).size());
    }

    @Test
    void hookReachesOnlyToThreeAndAHalfBlocksAndTheRingOnlyToSix() {
        GameTestHelper helper = Host.level();
        YetiKnight knight = helper.spawn(EssenceOfLightning.YETI_KNIGHT.get(), BlockPos.ZERO);
        // At 4.2 blocks the player is out of hook reach, and attack() is still 0 after 60 ticks,
        // so no attack has been chosen.
        helper.makeMockPlayer(GameType.SURVIVAL).setPos(0.5, 0.0, 4.2);
        Host.tick(helper, 60);
        assertEquals(0, knight.attack());

        Vec3 origin = new Vec3(0.0, 64.0, 0.0);
        // For radius 6 the edge lies between 6.0 and 6.1 blocks out; for radius 3 it lies between
        // 3.7 and 3.8.
        assertTrue(YetiKnight.waveTouches(origin, new Vec3(6.0, 64.0, 0.0), 6.0));
        assertFalse(YetiKnight.waveTouches(origin, new Vec3(6.1, 64.0, 0.0), 6.0));
        assertTrue(YetiKnight.waveTouches(origin, new Vec3(0.0, 64.0, 3.7), 3.0));
        assertFalse(YetiKnight.waveTouches(origin, new Vec3(0.0, 64.0, 3.8), 3.0));
        // A target 0.6 above or 1.3 below the origin's height is missed even 3 blocks out.
        assertFalse(YetiKnight.waveTouches(origin, new Vec3(3.0, 64.6, 0.0), 3.0));
        assertFalse(YetiKnight.waveTouches(origin, new Vec3(3.0, 62.7, 0.0), 3.0));
    }

    @Test
    void iceCavePlacesItsChestsWithTheirTablesAndTheKnightOnce() {
        GameTestHelper helper = Host.level();
        YetiIceCavePiece cave = new YetiIceCavePiece(new BlockPos(100, 64, 100));
        BoundingBox box = cave.getBoundingBox();
        for (int pass = 0; pass < 2; pass++)
            cave.postProcess(helper.getLevel(), helper.getLevel().structureManager(), null, RandomSource.create(), box, new ChunkPos(6, 6), BlockPos.ZERO);
        List<YetiKnight> knights = helper.getLevel().getEntitiesOfClass(YetiKnight.class, ALL);
        assertEquals(1, knights.size());
        // The single knight's home is at offset (17, 2, 12) from the box's minimum corner.
        assertEquals(new BlockPos(box.minX() + 17, box.minY() + 2, box.minZ() + 12), knights.getFirst().home());
        BlockPos pouch = new BlockPos(box.minX() + 14, box.minY() + 2, box.minZ() + 15);
        assertTrue(helper.getLevel().getBlockState(pouch).is(Blocks.CHEST));
        // The chest at offset (14, 2, 15) holds the wood table and the one at (19, 2, 14) the
        // treasure table, both at the cave's richness.
        assertEquals(YetiIceCavePiece.loot(true, cave.richness()), helper.getBlockEntity(pouch, ChestBlockEntity.class).getLootTable());
        assertEquals(YetiIceCavePiece.loot(false, cave.richness()),
                helper.getBlockEntity(new BlockPos(box.minX() + 19, box.minY() + 2, box.minZ() + 14), ChestBlockEntity.class).getLootTable());
        // Table names join the kind (wood or treasure) and the richness number.
        assertEquals("essenceoflightning:chests/yeti_wood_2", YetiIceCavePiece.loot(true, 2).location().toString());
        assertEquals("essenceoflightning:chests/yeti_treasure_0", YetiIceCavePiece.loot(false, 0).location().toString());
    }
}
