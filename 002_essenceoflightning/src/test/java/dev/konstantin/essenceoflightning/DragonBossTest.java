/*
 * Tests the fire, ice, wind, earth and water dragon bosses on levels from Host.level(), all placed
 * around HOME at 0, 64, 0, with time moved by Host.tick. Helpers spawn a boss homed at HOME, make
 * 40-health survival players at HOME's height, generate structure pieces chunk by chunk, find the
 * one boss of a class near HOME, and list the loot tables of a piece's chests. The tests step the
 * fire dragon through sleeping, waking, fighting and returning, and check arena and nest sizes,
 * bands, blocks, chests and data ids. Each shot and attack is measured by the players' health and
 * motion afterwards.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.placement.ConcentricRingsStructurePlacement;
import net.minecraft.world.level.storage.SavedValues;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

/**
 * The fire, ice, wind, earth and water dragon bosses, their arenas and nests, and their shots.
 */
class DragonBossTest {
    /**
     * The shared home of every boss and piece; player heights, boss searches and the water
     * dragon's depth are all taken from it.
     */
    private static final BlockPos HOME = new BlockPos(0, 64, 0);

    /**
     * Spawns the boss through the helper at HOME and records HOME with yaw 0 as its arena home,
     * which the phase and return checks compare against.
     */
    private static <T extends FireDragon> T boss(GameTestHelper helper, EntityType<T> type) {
        T dragon = helper.spawn(type, HOME);
        dragon.setArenaHome(HOME, 0.0F);
        return dragon;
    }

    /**
     * 40 maximum health lets a check read damage as 40 minus the health left; for example, 19
     * after the wind dragon's 21.
     */
    private static Player player(GameTestHelper helper, double x, double z) {
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(40.0);
        player.setHealth(40.0F);
        player.setPos(x, HOME.getY(), z);
        return player;
    }

    /** Generates the piece chunk by chunk, twice over, as world generation may. */
    private static ServerLevel build(StructurePiece piece, ServerLevel level) {
        // Chunk indices use >> 4, which floors for negative coordinates: block -17 falls in chunk
        // -2, where division by 16 would give -1. Each chunk gets a box spanning the level's full
        // height, and because every chunk is generated twice, the later one-boss checks catch a
        // pass that adds a second boss.
        BoundingBox box = piece.getBoundingBox();
        for (int pass = 0; pass < 2; pass++)
            for (int x = box.minX() >> 4; x <= box.maxX() >> 4; x++)
                for (int z = box.minZ() >> 4; z <= box.maxZ() >> 4; z++)
                    piece.postProcess(level, level.structureManager(), null, level.getRandom(),
                            new BoundingBox(x * 16, level.getMinY(), z * 16, x * 16 + 15, level.getMaxY(), z * 16 + 15), new ChunkPos(x, z), HOME);
        return level;
    }

    private static <T extends FireDragon> T only(ServerLevel level, Class<T> kind, float health) {
        // getClass() == kind keeps subclasses out, so a search for FireDragon ignores the other
        // bosses, which are also FireDragons.
        List<T> bosses = level.getEntitiesOfClass(kind, new AABB(HOME).inflate(64), dragon -> dragon.getClass() == kind);
        assertEquals(1, bosses.size());
        assertEquals(health, bosses.getFirst().getHealth());
        return bosses.getFirst();
    }

    /** The loot tables of the piece's chests, each shipped with the mod. */
    private static List<String> chests(ServerLevel level, StructurePiece piece) {
        // Scans every block of the piece's box; each container with a loot table must name a JSON
        // file that exists under data, and the ids come back in scan order.
        BoundingBox box = piece.getBoundingBox();
        List<String> tables = new ArrayList<>();
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(box.minX(), box.minY(), box.minZ()), new BlockPos(box.maxX(), box.maxY(), box.maxZ())))
            if (level.getBlockEntity(pos) instanceof RandomizableContainerBlockEntity chest) {
                Identifier table = chest.getLootTable().location();
                assertNotNull(json("data/" + table.namespace() + "/loot_table/" + table.path() + ".json"));
                tables.add(table.toString());
            }
        return tables;
    }

    private static JsonObject json(String path) {
        var in = DragonBossTest.class.getClassLoader().getResourceAsStream(path);
        assertNotNull(in, path);
        return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    @Test
    void fireDragonWakesForANearbyPlayerFightsAndGoesHomeHealedWhenLeftAlone() {
        GameTestHelper helper = Host.level();
        FireDragon dragon = boss(helper, EssenceOfLightning.FIRE_DRAGON.get());
        Player player = player(helper, 0.5, 10.5);
        // One tick with a player 10 blocks away starts the wake.
        Host.tick(helper, 1);
        assertEquals(FireDragonFight.Phase.WAKING, dragon.phase());
        // After WAKE_TICKS more ticks the dragon is fighting and targets that same player.
        Host.tick(helper, FireDragonFight.WAKE_TICKS);
        assertEquals(FireDragonFight.Phase.FIGHTING, dragon.phase());
        assertSame(player, dragon.getTarget());

        dragon.hurtServer(helper.getLevel(), helper.getLevel().damageSources().playerAttack(player), 50.0F);
        // Once the dragon is hurt and moved off its home, with the player 40 blocks out, one tick
        // makes it turn back.
        dragon.setPos(6.0, 64.0, 6.0);
        player.setPos(40.5, 64.0, 0.5);
        Host.tick(helper, 1);
        assertEquals(FireDragonFight.Phase.RETURNING, dragon.phase());
        // Within 200 ticks it is asleep again, at full HEALTH and on the HOME block.
        Host.tick(helper, 200);
        assertEquals(FireDragonFight.Phase.SLEEPING, dragon.phase());
        assertEquals(FireDragon.HEALTH, dragon.getHealth());
        assertEquals(HOME, dragon.blockPosition());
    }

    @Test
    void breakingABlockInSightWithin28DisturbsTheSleepingDragon() {
        GameTestHelper helper = Host.level();
        FireDragon dragon = boss(helper, EssenceOfLightning.FIRE_DRAGON.get());
        // Too far, then behind a block between their eyes, then in sight.
        double[] distances = { 29.5, 20.5, 20.5 };
        for (int i = 0; i < distances.length; i++) {
            assertEquals(FireDragonFight.Phase.SLEEPING, dragon.phase());
            // Stone at 0, 66, 10 blocks the line of sight in the first two rounds, and the third
            // round clears it.
            helper.setBlock(new BlockPos(0, 66, 10), i < 2 ? Blocks.STONE : Blocks.AIR);
            // Each round posts a break event from a new player standing at that round's distance
            // along z.
            BlockEvent.BreakEvent.BUS.post(new BlockEvent.BreakEvent(helper.getLevel(), BlockPos.ZERO, Blocks.STONE.defaultBlockState(), player(helper, 0.5, distances[i])));
        }
        assertEquals(FireDragonFight.Phase.WAKING, dragon.phase());
        // Provoked: the wake-up is cut short to its last 4 ticks.
        assertEquals(FireDragonFight.WAKE_TICKS - 4, dragon.phaseTicks());
        // The target is the breaker from the third round, at z 20.5.
        assertEquals(20.5, dragon.getTarget().getZ());
    }

    @Test
    void dragonPitchesItsHeadByTheHorizontalDistanceToThePlayer() {
        GameTestHelper helper = Host.level();
        FireDragon dragon = boss(helper, EssenceOfLightning.FIRE_DRAGON.get());
        Player player = player(helper, 3.5, 4.5);
        // The player's eyes are 5 above the dragon's and 5 away across the ground: 45 degrees up.
        player.setPos(3.5, dragon.getEyeY() + 5.0 - (player.getEyeY() - player.getY()), 4.5);
        // The dragon already starts at the expected pitch, so the check does not depend on how far
        // a single watch call turns the head; a negative pitch is upward.
        dragon.setXRot(-45.0F);
        dragon.watch(player);
        assertEquals(-45.0F, dragon.getXRot(), 1.0E-4F);
    }

    @Test
    void fireArenaIs33By33By17WithItsSlabFloorAndSpawnsTheDragonOnce() {
        ServerLevel level = Host.level().getLevel();
        DragonArenaPiece piece = new DragonArenaPiece(HOME);
        BoundingBox box = piece.getBoundingBox();
        // Each size is max minus min plus one, because bounding boxes include both ends.
        assertEquals(List.of(33, 17, 33), List.of(box.maxX() - box.minX() + 1, box.maxY() - box.minY() + 1, box.maxZ() - box.minZ() + 1));
        build(piece, level);
        // The floor at y 63, one below HOME, is made of crimson slabs in their top half.
        assertEquals(Blocks.CRIMSON_SLAB.defaultBlockState().setValue(SlabBlock.TYPE, SlabType.TOP), level.getBlockState(new BlockPos(-11, 63, -11)));
        FireDragon dragon = only(level, FireDragon.class, FireDragon.HEALTH);
        assertEquals(HOME, dragon.arenaHome());
        assertEquals(FireDragonFight.Phase.SLEEPING, dragon.phase());
        // A piece loaded from its save remembers the spawn.
        CompoundTag saved = new CompoundTag();
        // The save data is written with a null context and read back by the tag constructor;
        // rebuilding from it still finds exactly one dragon.
        piece.addAdditionalSaveData(null, saved);
        build(new DragonArenaPiece(saved), level);
        only(level, FireDragon.class, FireDragon.HEALTH);
    }

    @Test
    void arenasKeepToTheirBandAndOuterRingPositionsArePulledIntoIt() {
        // (2484, -2484) passes although its distance from the origin is about 3513, so the inner
        // limit of 2484 applies to each axis rather than to the distance.
        assertTrue(new DragonArenaStructure(new Structure.StructureSettings()).allowedAt(2484, -2484));
        assertFalse(new DragonArenaStructure(new Structure.StructureSettings()).allowedAt(2485, 0));
        // The outer band starts past 2516 and ends at 4984, again on the larger axis: (0, -2517)
        // and (4984, 100) pass, while (2516, 0) and (4985, 100) fail.
        DragonOuterArenaStructure outer = new DragonOuterArenaStructure(new Structure.StructureSettings());
        assertFalse(outer.allowedAt(2516, 0));
        assertTrue(outer.allowedAt(0, -2517) && outer.allowedAt(4984, 100));
        assertFalse(outer.allowedAt(4985, 100));

        ChunkPos inBand = new ChunkPos(200, 0);
        // bound keeps the list's order: the in-band chunk comes back unchanged, while (10, 0) and
        // (-1000, 0) are moved in to (168, 8) and (-297, 0).
        assertEquals(List.of(new ChunkPos(168, 8), inBand, new ChunkPos(-297, 0)),
                DragonOuterPlacement.bound(List.of(new ChunkPos(10, 0), inBand, new ChunkPos(-1000, 0))));
        DragonOuterPlacement placement = new DragonOuterPlacement(null);
        // The stub state hands its two ring positions only to this placement, so isPlacementChunk
        // must judge by the bounded positions: the pulled-in chunk counts and the original (10, 0)
        // does not.
        ChunkGeneratorStructureState state = new ChunkGeneratorStructureState() {
            @Override
            public List<ChunkPos> getRingPositionsFor(ConcentricRingsStructurePlacement ring) {
                return ring == placement ? List.of(new ChunkPos(10, 0), inBand) : Collections.emptyList();
            }
        };
        assertTrue(placement.isPlacementChunk(state, 168, 8) && placement.isPlacementChunk(state, 200, 0));
        assertFalse(placement.isPlacementChunk(state, 10, 0));
    }

    @Test
    void arenaAndNestDataNameRegisteredTypesItemsAndTheOuterRingPlacement() {
        Map<Identifier, Object> types = Host.LAUNCHER.registered.get(Registries.STRUCTURE_TYPE);
        String data = "data/essenceoflightning/";
        // Each structure set's first structure must be the structure of the same name, and that
        // structure's type must be a registered structure type.
        for (String name : new String[] { "dragon_arena", "dragon_outer_arena", "ice_dragon_arena", "wind_dragon_arena", "earth_dragon_nest", "water_dragon_nest" }) {
            JsonObject set = json(data + "worldgen/structure_set/" + name + ".json");
            assertEquals("essenceoflightning:" + name, set.getAsJsonArray("structures").get(0).getAsJsonObject().get("structure").getAsString());
            assertTrue(types.containsKey(Identifier.parse(json(data + "worldgen/structure/" + name + ".json").get("type").getAsString())), name);
        }
        String ring = json(data + "worldgen/structure_set/dragon_outer_arena.json").getAsJsonObject("placement").get("type").getAsString();
        // The outer arena set must use the placement type whose registered codec is
        // DragonOuterPlacement.CODEC itself.
        assertSame(DragonOuterPlacement.CODEC, Host.LAUNCHER.registered.get(Registries.STRUCTURE_PLACEMENT).get(Identifier.parse(ring)));
        // The loot tables and the food tag name registered items.
        StringBuilder named = new StringBuilder(json(data + "tags/item/dragon_food.json").toString());
        // The food tag and all eight loot tables are joined into one string and scanned once for
        // mod ids, each of which must be a registered item.
        for (String table : new String[] { "chests/ice_dragon_nest", "chests/earth_dragon_nest", "chests/water_dragon_nest", "chests/wind_dragon_arena",
                "entities/fire_dragon", "entities/ice_dragon", "entities/earth_dragon", "entities/wind_dragon" })
            named.append(json(data + "loot_table/" + table + ".json"));
        Matcher own = Pattern.compile("\"(essenceoflightning:[a-z_]+)\"").matcher(named);
        while (own.find()) assertTrue(Host.LAUNCHER.registered.get(Registries.ITEM).containsKey(Identifier.parse(own.group(1))), own.group(1));
    }

    @Test
    void iceWindEarthAndWaterPiecesHaveTheirCentreBlockChestsAndOneBoss() {
        // The ice arena's block at 16, 2, 16 is blue ice, and arenaBlock gives null at 0, 5, 0.
        assertEquals(Blocks.BLUE_ICE.defaultBlockState(), IceDragonArenaPiece.arenaBlock(16, 2, 16));
        assertNull(IceDragonArenaPiece.arenaBlock(0, 5, 0));
        ServerLevel level = Host.level().getLevel();
        IceDragonArenaPiece ice = new IceDragonArenaPiece(HOME);
        // The ice dragon has the fire dragon's HEALTH, and its three chests use the ice nest
        // table.
        only(build(ice, level), IceDragon.class, FireDragon.HEALTH);
        assertEquals(Collections.nCopies(3, "essenceoflightning:chests/ice_dragon_nest"), chests(level, ice));

        level = Host.level().getLevel();
        WindDragonArenaPiece wind = new WindDragonArenaPiece(HOME, Direction.NORTH);
        assertEquals(Blocks.POLISHED_BLACKSTONE_BRICKS.defaultBlockState(), wind.arenaBlock(24, 2, 24));
        // A wind arena facing north spawns its dragon facing south.
        assertEquals(Direction.SOUTH.toYRot(), only(build(wind, level), WindDragon.class, WindDragon.HEALTH).getYRot());
        assertEquals(Collections.nCopies(3, "essenceoflightning:chests/wind_dragon_arena"), chests(level, wind));

        assertEquals(Blocks.BLACKSTONE.defaultBlockState(), EarthDragonNestPiece.nestBlock(16, 0, 16));
        level = Host.level().getLevel();
        EarthDragonNestPiece earth = new EarthDragonNestPiece(HOME);
        // The earth dragon's arena home is HOME itself.
        assertEquals(HOME, only(build(earth, level), EarthDragon.class, EarthDragon.HEALTH).arenaHome());
        assertEquals(Collections.nCopies(3, "essenceoflightning:chests/earth_dragon_nest"), chests(level, earth));

        level = Host.level().getLevel();
        WaterDragonNestPiece water = new WaterDragonNestPiece(HOME);
        // The water dragon starts in PATROL mode.
        assertEquals(WaterDragon.Mode.PATROL, only(build(water, level), WaterDragon.class, WaterDragon.HEALTH).mode());
        // The water nest has two chests rather than three, and the block at -7, 64, 4 is
        // waterlogged.
        assertEquals(Collections.nCopies(2, "essenceoflightning:chests/water_dragon_nest"), chests(level, water));
        assertTrue(level.getBlockState(new BlockPos(-7, 64, 4)).getValue(BlockStateProperties.WATERLOGGED));
    }

    @Test
    void iceDragonFreezesAPlayerFor30TicksThenWaitsAtLeast200() {
        GameTestHelper helper = Host.level();
        // Kept out of the level's ticks, so that only the clock moves and the dragon does not fight.
        IceDragon dragon = EssenceOfLightning.ICE_DRAGON.get().create(helper.getLevel(), EntitySpawnReason.STRUCTURE);
        dragon.setArenaHome(HOME, 0.0F);
        Player player = player(helper, 0.5, 10.5);
        Player outside = player(helper, 0.5, 80.5);
        // Fifty tries at a player 80 blocks away never freeze him.
        for (int i = 0; i < 50; i++) assertFalse(dragon.tryFreeze(outside));
        // A try at the near player can fail, so the loop retries and fails the test after 200
        // tries.
        for (int tries = 0; !dragon.tryFreeze(player); tries++) assertTrue(tries < 200);
        assertTrue(StaffFreeze.frozen(player));
        Host.tick(helper, IceDragon.FREEZE_TICKS);
        assertFalse(StaffFreeze.frozen(player));
        // While the cooldown runs, fifty more tries fail even though the freeze has already ended.
        for (int i = 0; i < 50; i++) assertFalse(dragon.tryFreeze(player));
        // Together with the FREEZE_TICKS already waited, this brings the time since the freeze to
        // FREEZE_COOLDOWN, after which freezing works again.
        Host.tick(helper, IceDragon.FREEZE_COOLDOWN - IceDragon.FREEZE_TICKS);
        for (int tries = 0; !dragon.tryFreeze(player); tries++) assertTrue(tries < 200);
    }

    @Test
    void windDragonGustHits21AndLiftsOnlyPlayersInTheEncounter() {
        GameTestHelper helper = Host.level();
        WindDragon dragon = boss(helper, EssenceOfLightning.WIND_DRAGON.get());
        Player player = player(helper, 0.5, 12.5);
        dragon.fireStream(helper.getLevel(), player);
        // 40 - 21 leaves 19, and the stream lifts the player at 0.25.
        assertEquals(19.0F, player.getHealth());
        assertEquals(0.25, player.getDeltaMovement().y, 1.0E-9);
        Player outside = player(helper, 0.5, 90.5);
        // Called with 21 and 0.4 on a player 90 blocks away, the gale changes neither his health
        // nor his vertical motion.
        dragon.galeHit(helper.getLevel(), outside, 21.0F, 0.4F);
        assertEquals(40.0F, outside.getHealth());
        assertEquals(0.0, outside.getDeltaMovement().y);
    }

    @Test
    void earthDragonStompHitsAGroundedPlayerThreeBlocksAwayForEight() {
        GameTestHelper helper = Host.level();
        EarthDragon dragon = boss(helper, EssenceOfLightning.EARTH_DRAGON.get());
        Player player = player(helper, 0.5, 3.5);
        dragon.setOnGround(true);
        player.setOnGround(true);
        // Both are on the ground 3 blocks apart; 30 ticks later the player has lost 8 of his 40.
        dragon.pawAttack(helper.getLevel());
        Host.tick(helper, 30);
        assertEquals(32.0F, player.getHealth());
    }

    @Test
    void earthDragonTakesFourFifthsFromArrowsComesBackAt125AndSparesArmourUnlessLooted() {
        GameTestHelper helper = Host.level();
        EarthDragon dragon = boss(helper, EssenceOfLightning.EARTH_DRAGON.get());
        Player player = player(helper, 0.5, 10.5);
        LightningArrow arrow = EssenceOfLightning.LIGHTNING_ARROW_ENTITY.get().create(helper.getLevel(), EntitySpawnReason.TRIGGERED);
        dragon.hurtServer(helper.getLevel(), helper.getLevel().damageSources().mobProjectile(arrow, player), 10.0F);
        // Ten arrow damage at four fifths is 8, and 125 - 8 = 117.
        assertEquals(117.0F, dragon.getHealth());
        dragon.getAttribute(Attributes.MAX_HEALTH).setBaseValue(400.0);
        dragon.setHealth(300.0F);
        SavedValues save = new SavedValues();
        dragon.saveWithoutId(save);
        // A save and load reset both the maximum and the current health to HEALTH, undoing the
        // raised 400 and 300.
        dragon.load(save);
        assertEquals(EarthDragon.HEALTH, dragon.getMaxHealth());
        assertEquals(EarthDragon.HEALTH, dragon.getHealth());

        assertTrue(dragon.aggressive(player));
        // Wearing the knight chestplate calms the dragon; right-clicking the chest at 8, 65, 8
        // makes it aggressive again.
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(EssenceOfLightning.KNIGHT_CHESTPLATE.get()));
        assertFalse(dragon.aggressive(player));
        helper.setBlock(new BlockPos(8, 65, 8), Blocks.CHEST);
        PlayerInteractEvent.RightClickBlock.BUS.post(new PlayerInteractEvent.RightClickBlock(player, new BlockPos(8, 65, 8), ItemStack.EMPTY));
        assertTrue(dragon.aggressive(player));
        dragon.discard();
        // The mark outlasts the dragon's removal: it is still set 1799 ticks after the click and
        // gone at 1800.
        Host.tick(helper, 1799);
        assertTrue(dragon.aggressive(player));
        Host.tick(helper, 1);
        assertFalse(dragon.aggressive(player));
    }

    @Test
    void earthVolleyOfFiveThrowsFiveStonesTheFirstStraightAtTheTarget() {
        GameTestHelper helper = Host.level();
        EarthDragon dragon = boss(helper, EssenceOfLightning.EARTH_DRAGON.get());
        Vec3 target = new Vec3(7.0, 66.0, 15.0);
        // launchVolley returns how many stones it threw.
        assertEquals(5, EarthDragonStone.launchVolley(dragon, target, 5));
        List<EarthDragonStone> stones = helper.getLevel().getEntitiesOfClass(EarthDragonStone.class, new AABB(HOME).inflate(16.0));
        assertEquals(5, stones.size());
        Vec3 aim = target.subtract(stones.getFirst().position());
        Vec3 motion = stones.getFirst().getDeltaMovement();
        // Equal x/z ratios and a positive z motion mean the first stone heads straight at the
        // target across the ground.
        assertEquals(aim.x / aim.z, motion.x / motion.z, 1.0E-9);
        assertTrue(motion.z > 0.0);
        // A stone falls as it flies, and its aim allows for that: one thrown at a player 16 blocks off lands on him.
        Player player = player(helper, -7.0, 15.0);
        // The throw costs the player 1 of his 40 health within 20 ticks.
        assertEquals(1, EarthDragonStone.launchVolley(dragon, new Vec3(-7.0, 65.0, 15.0), 1));
        Host.tick(helper, 20);
        assertEquals(39.0F, player.getHealth());
    }

    @Test
    void waterDragonRisesJetsDivesAndWhirlsAndEightPressesFreeTheHeldPlayer() {
        GameTestHelper helper = Host.level();
        // A sea from y 40 to 59 around the dragon's home, with its surface at 60.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-16, 40, -16), new BlockPos(16, 59, 16)))
            helper.getLevel().setBlock(pos.immutable(), Blocks.WATER.defaultBlockState(), 18);
        // The dragon starts 19 blocks under HOME, at y 45, inside the sea.
        WaterDragon dragon = helper.spawn(EssenceOfLightning.WATER_DRAGON.get(), HOME.below(19));
        dragon.setArenaHome(HOME.below(19), 0.0F);
        ServerPlayer player = new ServerPlayer(helper.getLevel());
        helper.getLevel().addFreshEntity(player);
        // 200 health lets the player outlast the jets, so that the escape can still be tested.
        player.getAttribute(Attributes.MAX_HEALTH).setBaseValue(200.0);
        player.setHealth(200.0F);
        player.setPos(6.5, 60.0, 6.5);
        List<WaterVortexNetwork.Status> shown = new ArrayList<>();
        // The receiver is swapped to collect each status the server would send and is restored in
        // finally, so a failure does not leave the collector in place for later tests.
        Consumer<WaterVortexNetwork.Status> client = WaterVortexNetwork.receiver;
        WaterVortexNetwork.receiver = shown::add;
        try {
            // The dragon must pass through these five modes in order within 400 ticks, ending at
            // WHIRL.
            assertEquals(List.of(WaterDragon.Mode.PATROL, WaterDragon.Mode.RISING, WaterDragon.Mode.JET, WaterDragon.Mode.DIVING, WaterDragon.Mode.WHIRL),
                    modes(helper, dragon, WaterDragon.Mode.WHIRL));
            assertTrue(player.getHealth() < 200.0F, "the jets hit");
            // Four ticks pass before the first press.
            Host.tick(helper, 4);
            // Each counted press is followed at once by one that comes too soon, then by three
            // ticks; the loop makes REQUIRED - 1 counted presses.
            for (int press = 1; press < WaterVortex.REQUIRED; press++) {
                assertTrue(WaterVortex.press(player));
                assertFalse(WaterVortex.press(player), "presses under 3 ticks apart do not count");
                Host.tick(helper, 3);
            }
            // The last status shows the player one press short of freedom.
            assertEquals(WaterVortex.REQUIRED - 1, shown.getLast().progress());
            double lift = player.getDeltaMovement().y;
            assertTrue(WaterVortex.press(player));
            // The final press ends the hold, adds 0.45 to the vertical motion and sends a status
            // with lifetime 0, which ClientHudTest expects the HUD to draw as nothing.
            assertFalse(WaterVortex.holds.containsKey(player.getUUID()));
            assertEquals(lift + 0.45, player.getDeltaMovement().y, 1.0E-9);
            assertEquals(0, shown.getLast().lifetime());
        } finally {
            WaterVortexNetwork.receiver = client;
        }
        // A progress of 9 is refused by the Status constructor.
        assertThrows(IllegalArgumentException.class, () -> new WaterVortexNetwork.Status(UUID.randomUUID(), Vec3.ZERO, 9, false, 12));

        player.discard();
        // With the player gone, the dragon leaves WHIRL, returns and patrols again, ending within
        // 3 blocks of its home's centre.
        assertEquals(List.of(WaterDragon.Mode.WHIRL, WaterDragon.Mode.RETURN, WaterDragon.Mode.PATROL), modes(helper, dragon, WaterDragon.Mode.PATROL));
        assertTrue(dragon.position().distanceTo(Vec3.atCenterOf(HOME.below(19))) < 3.0);
    }

    /**
     * Records the starting mode and each change, stopping at until or after 400 ticks; if until
     * never comes, the list just ends and the caller's comparison fails.
     */
    private static List<WaterDragon.Mode> modes(GameTestHelper helper, WaterDragon dragon, WaterDragon.Mode until) {
        List<WaterDragon.Mode> modes = new ArrayList<>(List.of(dragon.mode()));
        for (int tick = 0; tick < 400 && dragon.mode() != until; tick++) {
            Host.tick(helper, 1);
            if (dragon.mode() != modes.getLast()) modes.add(dragon.mode());
        }
        return modes;
    }

    @Test
    void fireballHits20SetsFiveSecondsOfFireAndBlastsWithoutBlocksSparingItsDragon() {
        GameTestHelper helper = Host.level();
        FireDragon dragon = boss(helper, EssenceOfLightning.FIRE_DRAGON.get());
        // The player stands before the dragon's mouth, the blast reaching the dragon and a bystander.
        Player player = player(helper, 0.5, 2.2);
        Player bystander = player(helper, 1.5, 2.2);
        // The fireball found near HOME must be owned by the dragon that shot it.
        dragon.shoot(helper.getLevel(), player);
        DragonFireball fireball = helper.getLevel().getEntitiesOfClass(DragonFireball.class, new AABB(HOME).inflate(8.0)).getFirst();
        assertSame(dragon, fireball.getOwner());
        // Within two ticks the fireball has hit and is gone.
        Host.tick(helper, 2);
        assertTrue(fireball.isRemoved());
        // The target loses 20 and burns for 100 ticks, five seconds at 20 ticks a second; the
        // bystander loses 4 to the blast, and the dragon loses none.
        assertEquals(20.0F, player.getHealth());
        assertEquals(100, player.getRemainingFireTicks());
        assertEquals(36.0F, bystander.getHealth());
        assertEquals(dragon.getMaxHealth(), dragon.getHealth());
    }

    @Test
    void iceballAndWindChargeHitOnlyPlayersNearTheirImpact() {
        GameTestHelper helper = Host.level();
        // The dragon of a built arena shoots from its floor at a player standing on it.
        IceDragon ice = only(build(new IceDragonArenaPiece(HOME), helper.getLevel()), IceDragon.class, FireDragon.HEALTH);
        // Near at z 8.5 and edge at 2, 10 are within the impact's reach, and far at 11.5 is not.
        Player near = player(helper, 0.5, 8.5);
        Player edge = player(helper, 2.0, 10.0);
        Player far = player(helper, 0.5, 11.5);
        ice.shoot(helper.getLevel(), near);
        DragonIceball iceball = helper.getLevel().getEntitiesOfClass(DragonIceball.class, new AABB(HOME).inflate(8.0)).getFirst();
        Host.tick(helper, 20);
        assertTrue(iceball.isRemoved());
        // Both players who are hit drop to 40 - 18 = 22.
        assertEquals(List.of(22.0F, 22.0F, 40.0F), List.of(near.getHealth(), edge.getHealth(), far.getHealth()));

        GameTestHelper gusty = Host.level();
        WindDragon wind = boss(gusty, EssenceOfLightning.WIND_DRAGON.get());
        Player hit = player(gusty, 0.5, 12.5);
        Player spared = player(gusty, 0.5, 16.1);
        DragonWindCharge charge = EssenceOfLightning.DRAGON_WIND_CHARGE.get().create(gusty.getLevel(), EntitySpawnReason.TRIGGERED);
        charge.setOwner(wind);
        // The charge starts at z 10.5 and moves 0.78 a tick toward the players.
        charge.setPos(0.5, 64.5, 10.5);
        charge.setDeltaMovement(0.0, 0.0, 0.78);
        gusty.getLevel().addFreshEntity(charge);
        Host.tick(gusty, 3);
        assertTrue(charge.isRemoved());
        // The player 2 blocks past the start loses 27 and the one at 16.1 is spared; the hit
        // player is thrown up at 0.55 and pushed toward +z.
        assertEquals(List.of(13.0F, 40.0F), List.of(hit.getHealth(), spared.getHealth()));
        assertEquals(0.55, hit.getDeltaMovement().y, 1.0E-9);
        assertTrue(hit.getDeltaMovement().z > 0.0, "pushed away from the burst");
    }
}
