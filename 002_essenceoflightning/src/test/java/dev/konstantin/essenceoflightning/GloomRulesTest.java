/*
 * Checks the Gloom's rules by comparing a fresh Gloom level with the overworld of the same server,
 * so each rule is shown to hold only in the Gloom. The first test covers breathing under water and
 * blasts that leave entities unhurt. The second covers the clearing of lava, fire and lit
 * campfires when a chunk loads. Events are posted straight onto their buses as the game would post
 * them, and level ticks drive any work a handler defers.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraftforge.event.entity.living.LivingBreatheEvent;
import net.minecraftforge.event.level.ChunkEvent;

class GloomRulesTest {
    /**
     * Compared with assertSame after the chunk pass, which relies on block states being shared
     * instances: unlit, this must be exactly the campfire's state with LIT false.
     */
    private static final BlockState LIT_CAMPFIRE = Blocks.CAMPFIRE.defaultBlockState().setValue(BlockStateProperties.LIT, true);

    /**
     * Each call builds a separate level on the host's server, so blocks placed in one test never
     * show up in another.
     */
    private static ServerLevel gloom() {
        return new ServerLevel(Host.level().getLevel().getServer(), GloomPortals.GLOOM);
    }

    private static LivingBreatheEvent breathe(Player player) {
        // The event starts with canBreathe false and both amounts at 1, so any change read back
        // afterwards was made by a handler.
        LivingBreatheEvent event = new LivingBreatheEvent(player, false, 1, 1);
        LivingBreatheEvent.BUS.post(event);
        return event;
    }

    /** Whether a cow a block from where a dragon fireball bursts on stone comes through unhurt. */
    private static boolean sparedByBlast(ServerLevel level) {
        // The stone gives the fireball a surface to burst on, and the cow stands on the next block
        // east, one block from the impact column.
        level.setBlock(new BlockPos(0, 60, 0), Blocks.STONE.defaultBlockState(), 3);
        Cow cow = EntityTypes.COW.create(level, EntitySpawnReason.TRIGGERED);
        cow.setPos(1.5, 61.0, 0.5);
        level.addFreshEntity(cow);
        DragonFireball fireball = EssenceOfLightning.DRAGON_FIREBALL.get().create(level, EntitySpawnReason.TRIGGERED);
        fireball.setPos(0.5, 62.5, 0.5);
        // Falling one block per tick from 62.5, the fireball reaches the stone's top at y 61
        // within the two ticks below.
        fireball.setDeltaMovement(0.0, -1.0, 0.0);
        level.addFreshEntity(fireball);
        level.tick();
        level.tick();
        // Confirms the burst really happened, so a cow at full health was spared by the blast
        // rather than missed by it.
        assertTrue(fireball.isRemoved());
        return cow.getHealth() == cow.getMaxHealth();
    }

    @Test
    void underWaterInTheGloomAPlayerBreathesAndExplosionsAreCancelled() {
        ServerLevel gloom = gloom();
        Player player = new Player(gloom);
        player.setPos(0.5, 64.0, 0.5);
        gloom.addFreshEntity(player);
        // With no water overhead the handler leaves the event's initial false in place.
        assertFalse(breathe(player).canBreathe());
        // The player's feet are at 64, so his head is in block 65; this water covers it.
        gloom.setBlock(new BlockPos(0, 65, 0), Blocks.WATER.defaultBlockState(), 3);
        LivingBreatheEvent event = breathe(player);
        assertTrue(event.canBreathe() && event.canRefillAir());
        assertEquals(0, event.getConsumeAirAmount());
        // Under water in the Gloom the handler stops air loss (0) and refills 4 per breathe
        // instead of the initial 1.
        assertEquals(4, event.getRefillAirAmount());

        ServerLevel overworld = gloom.getServer().overworld();
        Player outside = new Player(overworld);
        outside.setPos(0.5, 64.0, 0.5);
        overworld.setBlock(new BlockPos(0, 65, 0), Blocks.WATER.defaultBlockState(), 3);
        assertFalse(breathe(outside).canBreathe());

        // Runs the same blast once in each level, Gloom first: the Gloom cow must be unhurt and
        // the overworld cow hurt.
        assertEquals(List.of(true, false), List.of(sparedByBlast(gloom), sparedByBlast(overworld)));
        // GloomFireMixin puts out fire on entities where this holds.
        assertTrue(GloomRules.active(gloom));
        // A null level is not treated as the Gloom.
        assertFalse(GloomRules.active(overworld) || GloomRules.active(null));
    }

    @Test
    void loadedChunkLosesLavaFireAndFlamesOnTheNextTickUnlessUnloadedFirst() {
        ServerLevel gloom = gloom();
        // The campfire sits at x and z 15, the far corner of chunk (0, 0), and at height 300, so
        // the pass must cover the whole chunk column and not only the area around the ground.
        BlockPos lava = new BlockPos(1, 60, 1), fire = new BlockPos(2, 60, 2), campfire = new BlockPos(15, 300, 15);
        gloom.setBlock(lava, Blocks.LAVA.defaultBlockState(), 3);
        gloom.setBlock(fire, Blocks.FIRE.defaultBlockState(), 3);
        gloom.setBlock(campfire, LIT_CAMPFIRE, 3);
        // The load is followed by an unload before any tick, so work queued on load must be
        // dropped on unload; the lava below surviving proves that.
        ChunkEvent.Load.BUS.post(new ChunkEvent.Load(gloom, gloom.getChunk(0, 0)));
        ChunkEvent.Unload.BUS.post(new ChunkEvent.Unload(gloom, gloom.getChunk(0, 0)));
        gloom.tick();
        assertTrue(gloom.getBlockState(lava).is(Blocks.LAVA));

        // After a second load with no unload, the next tick applies all three changes.
        ChunkEvent.Load.BUS.post(new ChunkEvent.Load(gloom, gloom.getChunk(0, 0)));
        gloom.tick();
        assertSame(Blocks.COBBLESTONE.defaultBlockState(), gloom.getBlockState(lava));
        assertTrue(gloom.getBlockState(fire).isAir());
        assertSame(LIT_CAMPFIRE.setValue(BlockStateProperties.LIT, false), gloom.getBlockState(campfire));

        ServerLevel overworld = gloom.getServer().overworld();
        overworld.setBlock(lava, Blocks.LAVA.defaultBlockState(), 3);
        // The same load in the overworld leaves lava alone.
        ChunkEvent.Load.BUS.post(new ChunkEvent.Load(overworld, overworld.getChunk(0, 0)));
        overworld.tick();
        assertTrue(overworld.getBlockState(lava).is(Blocks.LAVA));
    }
}
