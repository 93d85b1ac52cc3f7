/*
 * Generates the boss and adventure structure pieces in a test level from Host, then checks the
 * blocks, chests and entities they leave. Each test runs postProcess through generate. Some tests
 * then change the world and generate again, to show that a second pass neither refills chests, nor
 * adds entities, nor resets the rival core. The fortress test also pins the piece's size and how
 * deep its supports reach. The adventure test checks each kind's guard positions, types, weapons
 * and armour.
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
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.phys.AABB;

class BossStructureTest {
    /**
     * Large enough to catch every entity a piece places near the origins used here.
     */
    private static final AABB ALL = new AABB(-200, -100, -200, 200, 300, 200);

    /**
     * Generates the whole piece in one chunk pass, twice, as a reloaded chunk would.
     */
    private static void generate(GameTestHelper helper, StructurePiece piece, int passes) {
        BoundingBox box = piece.getBoundingBox();
        // The whole bounding box is passed as the area to write, so a single call places the
        // entire piece. The chunk passed is the one that contains the box's minimum corner.
        for (int pass = 0; pass < passes; pass++)
            piece.postProcess(helper.getLevel(), helper.getLevel().structureManager(), null, RandomSource.create(), box,
                    ChunkPos.containing(new BlockPos(box.minX(), 0, box.minZ())), BlockPos.ZERO);
    }

    @Test
    void knightsFortressStandsOnSupportsWithItsFilledChestGuardianAndCursedBarrelOnce() {
        GameTestHelper helper = Host.level();
        KnightsFortressPiece fortress = new KnightsFortressPiece(new BlockPos(10, 64, 10));
        BoundingBox box = fortress.getBoundingBox();
        // Size along x, y and z with both ends counted: 6, 14 and 18 blocks.
        assertEquals(List.of(6, 14, 18), List.of(box.maxX() - box.minX() + 1, box.maxY() - box.minY() + 1, box.maxZ() - box.minZ() + 1));
        generate(helper, fortress, 1);
        assertTrue(helper.getLevel().getBlockState(new BlockPos(12, 64, 12)).is(Blocks.STONE_BRICKS));
        // Stone bricks at y 52 and air at y 51 show that the supports end 12 blocks below the
        // floor at y 64.
        assertTrue(helper.getLevel().getBlockState(new BlockPos(12, 52, 12)).is(Blocks.STONE_BRICKS));
        assertTrue(helper.getLevel().getBlockState(new BlockPos(12, 51, 12)).isAir());
        ChestBlockEntity chest = helper.getBlockEntity(new BlockPos(11, 65, 26), ChestBlockEntity.class);
        assertTrue(chest.getItem(0).is(EssenceOfLightning.KNIGHT_HELMET.get()));
        List<StoneGuardian> guardians = helper.getLevel().getEntitiesOfClass(StoneGuardian.class, ALL);
        assertEquals(1, guardians.size());
        assertEquals(new BlockPos(13, 65, 19), guardians.getFirst().blockPosition());
        assertFalse(guardians.getFirst().awake());
        List<CursedTreasure> traps = helper.getLevel().getEntitiesOfClass(CursedTreasure.class, ALL);
        assertEquals(1, traps.size());
        assertTrue(traps.getFirst().ghostOnly());
        assertEquals(new BlockPos(14, 65, 26), traps.getFirst().chest());

        // Emptying the chest and then generating again shows that the second pass does not refill
        // it, nor add another guardian or trap.
        chest.setItem(0, ItemStack.EMPTY);
        generate(helper, fortress, 1);
        assertTrue(chest.getItem(0).isEmpty());
        assertEquals(1, helper.getLevel().getEntitiesOfClass(StoneGuardian.class, ALL).size());
        assertEquals(1, helper.getLevel().getEntitiesOfClass(CursedTreasure.class, ALL).size());
    }

    @Test
    void everyAdventureKindPlacesEachOfItsArmedGuardsOnce() {
        for (AdventureKind kind : AdventureKind.values()) {
            GameTestHelper helper = Host.level();
            // Each kind gets a fresh level and two passes, so an exact guard count also shows that
            // the second pass spawns no one.
            generate(helper, new AdventurePiece(helper.getLevel().getServer().getStructureTemplateManager(), kind, new BlockPos(0, 64, 0), Rotation.NONE), 2);
            assertTrue(helper.getLevel().getBlockState(new BlockPos(0, 64, 0)).is(kind.nether ? Blocks.BLACKSTONE : Blocks.COBBLESTONE), kind.id);
            List<Mob> guards = helper.getLevel().getEntitiesOfClass(Mob.class, ALL);
            assertEquals(kind.guards.length, guards.size(), kind.id);
            // Guards are matched to kind.guards by index, so this relies on getEntitiesOfClass
            // returning them in placement order.
            for (int i = 0; i < guards.size(); i++) {
                Mob guard = guards.get(i);
                int[] at = kind.guards[i];
                // Offsets are relative to the origin at (0, 64, 0) with no rotation, so an entry
                // {2, 1, 3} is expected at (2, 65, 3).
                assertEquals(new BlockPos(at[0], 64 + at[1], at[2]), guard.blockPosition(), kind.id);
                assertEquals(kind.enemy(i), guard.getType());
                // An empty main hand is compared as Items.AIR, so a weapon of AIR means the guard
                // is unarmed.
                assertEquals(kind.weapon(i), guard.getMainHandItem().isEmpty() ? Items.AIR : guard.getMainHandItem().getItem());
                // A guard wears an iron chestplate exactly when it is a vindicator.
                assertEquals(guard.getType() == EntityTypes.VINDICATOR, guard.getItemBySlot(EquipmentSlot.CHEST).is(Items.IRON_CHESTPLATE), kind.id + " " + i);
            }
        }
        assertEquals(EntityTypes.EVOKER, AdventureKind.RUINED_RAIDER_KEEP.enemy(7));
    }

    @Test
    void rivalRuinHoldsACoreThatEachUseTogglesAndASecondPassLeavesAlone() {
        GameTestHelper helper = Host.level();
        RivalRuinPiece ruin = new RivalRuinPiece(new BlockPos(0, 64, 0), 0);
        generate(helper, ruin, 1);
        // One block above the origin and four blocks along z.
        BlockPos core = new BlockPos(0, 65, 4);
        BlockState state = helper.getLevel().getBlockState(core);
        assertTrue(state.is(EssenceOfLightning.RIVAL_CORE.get()));
        assertFalse(state.getValue(RivalCoreBlock.AWAKENED));
        var player = helper.makeMockPlayer(GameType.SURVIVAL);
        // Each use flips AWAKENED. The regeneration between the two uses must leave the awakened
        // state as it is.
        assertEquals(InteractionResult.SUCCESS, Host.use(helper, player, core));
        assertTrue(helper.getLevel().getBlockState(core).getValue(RivalCoreBlock.AWAKENED));
        generate(helper, ruin, 1);
        assertTrue(helper.getLevel().getBlockState(core).getValue(RivalCoreBlock.AWAKENED));
        Host.use(helper, player, core);
        assertFalse(helper.getLevel().getBlockState(core).getValue(RivalCoreBlock.AWAKENED));
    }
}
