/*
 * Rules for blocks and entities while they are inside the Gloom dimension. placedState turns lava
 * into cobblestone, removes fire, and puts out lit campfires, candles and candle cakes. Entities
 * with their eyes in water can breathe, and explosions there are reported to the caller. When a
 * chunk loads, it is queued per level if its palette holds a state that placedState would change.
 * Each server level tick then rescans up to two queued chunks and writes the replacements.
 * Unloading a chunk takes it off the queue, and clear drops every queue.
 */
package dev.konstantin.essenceoflightning;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingBreatheEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.ExplosionEvent;

public final class GloomRules {
    private GloomRules() { }

    /**
     * Filled by onChunkLoad and drained by onLevelTick. It is keyed by the level instance, so each
     * dimension drains only its own chunks.
     */
    private static final ConcurrentHashMap<ServerLevel, ConcurrentLinkedQueue<ChunkPos>> CLEANUP =
        new ConcurrentHashMap<>();

    public static boolean active(Level level) {
        return level != null && GloomPortals.GLOOM.equals(level.dimension());
    }

    /**
     * When nothing changes, the same state instance is returned, and callers detect a change with
     * a reference comparison (!=). The lava test covers both the lava block and any state whose
     * fluid is lava.
     */
    public static BlockState placedState(ResourceKey<Level> dimension, BlockState state) {
        if (!GloomPortals.GLOOM.equals(dimension)) {
            return state;
        }
        if (state.is(Blocks.LAVA) || state.getFluidState().is(FluidTags.LAVA)) {
            return Blocks.COBBLESTONE.defaultBlockState();
        }
        if (state.getBlock() instanceof BaseFireBlock) {
            return Blocks.AIR.defaultBlockState();
        }
        if ((state.getBlock() instanceof CampfireBlock
            || state.getBlock() instanceof CandleBlock
            || state.getBlock() instanceof CandleCakeBlock)
            && state.hasProperty(BlockStateProperties.LIT)) {
            return state.setValue(BlockStateProperties.LIT, false);
        }
        return state;
    }

    /**
     * Only applies to entities in the Gloom dimension whose eyes are in water. They breathe
     * without using air, and they refill at least 4 air per call: a refill of 2 becomes 4, while a
     * refill of 10 stays 10.
     */
    public static void onBreathe(LivingBreatheEvent event) {
        if (!active(event.getEntity().level()) || !event.getEntity().isEyeInFluid(FluidTags.WATER)) {
            return;
        }
        event.setCanBreathe(true);
        event.setCanRefillAir(true);
        event.setConsumeAirAmount(0);
        event.setRefillAirAmount(Math.max(4, event.getRefillAirAmount()));
    }

    /**
     * Returns true for explosions in the Gloom dimension and leaves it to the caller to act on
     * that.
     */
    public static boolean onExplosion(ExplosionEvent.Start event) {
        return active(event.getLevel());
    }

    public static void onChunkLoad(ChunkEvent.Load event) {
        if (!(event.getChunk() instanceof LevelChunk chunk)
            || !(chunk.getLevel() instanceof ServerLevel level)
            || !active(level)) {
            return;
        }
        // maybeHas checks the section palette, so a chunk can be queued even when the matching
        // state is no longer placed; scanChunk then finds nothing to change. The break keeps each
        // chunk to one entry.
        for (var section : chunk.getSections()) {
            if (section.maybeHas(state -> placedState(level.dimension(), state) != state)) {
                CLEANUP.computeIfAbsent(level, key -> new ConcurrentLinkedQueue<>()).add(chunk.getPos());
                break;
            }
        }
    }

    /**
     * At most two chunks are processed per tick, which spreads the rewriting of many loaded chunks
     * over time.
     */
    public static void onLevelTick(TickEvent.LevelTickEvent.Post event) {
        if (!(event.level() instanceof ServerLevel level)) {
            return;
        }
        var queue = CLEANUP.get(level);
        if (queue == null) {
            return;
        }
        for (int i = 0; i < 2; i++) {
            ChunkPos pos = queue.poll();
            if (pos == null) {
                break;
            }
            // A position whose chunk is not loaded goes back to the tail of the queue, and it
            // still counts toward this tick's two.
            if (!level.getChunkSource().hasChunk(pos.x(), pos.z())) {
                queue.add(pos);
                continue;
            }
            // UPDATE_ALL updates neighbours and clients, so the removed fire or lava is seen at
            // once.
            scanChunk(level.getChunk(pos.x(), pos.z()), (block, state) -> level.setBlock(block, state, Block.UPDATE_ALL));
        }
    }

    public static void onChunkUnload(ChunkEvent.Unload event) {
        if (!(event.getChunk() instanceof LevelChunk chunk) || !(chunk.getLevel() instanceof ServerLevel level)) {
            return;
        }
        var queue = CLEANUP.get(level);
        if (queue != null) {
            queue.removeIf(pos -> pos.equals(chunk.getPos()));
        }
    }

    /**
     * Sections whose palette cannot hold a changed state are skipped, and the rest are walked
     * block by block. The world position is the chunk's minimum X and Z plus the local offset, and
     * the section's Y index times 16 plus y. For example, a section with Y index -4 starts at -64,
     * and x=3 in a chunk whose minimum X is 32 gives X 35. The setter decides how the replacement
     * is written.
     */
    public static void scanChunk(LevelChunk chunk, BiConsumer<BlockPos, BlockState> setter) {
        Level level = chunk.getLevel();
        if (!active(level)) {
            return;
        }
        ChunkPos pos = chunk.getPos();
        LevelChunkSection[] sections = chunk.getSections();
        for (int sectionIndex = 0; sectionIndex < sections.length; sectionIndex++) {
            LevelChunkSection section = sections[sectionIndex];
            if (!section.maybeHas(state -> placedState(level.dimension(), state) != state)) {
                continue;
            }
            int minY = chunk.getSectionYFromSectionIndex(sectionIndex) * 16;
            for (int y = 0; y < 16; y++) {
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        var state = section.getBlockState(x, y, z);
                        var replacement = placedState(level.dimension(), state);
                        if (replacement != state) {
                            setter.accept(
                                new BlockPos(pos.getMinBlockX() + x, minY + y, pos.getMinBlockZ() + z),
                                replacement
                            );
                        }
                    }
                }
            }
        }
    }

    /**
     * Drops every pending queue, together with the references to the levels that key them.
     */
    public static void clear() {
        CLEANUP.clear();
    }
}
