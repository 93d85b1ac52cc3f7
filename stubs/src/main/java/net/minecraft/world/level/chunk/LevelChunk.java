// Stand-in for the game's LevelChunk (the host is not available here): a view of one chunk column of a level, split into sections of sixteen blocks height.
package net.minecraft.world.level.chunk;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    private final Map<BlockPos, BlockEntity> blockEntities;

    /**
     * The block entities are the level's ones that stand in this chunk.
     */
    public LevelChunk(Level level, ChunkPos pos, Map<BlockPos, BlockEntity> blockEntities) {
        this.level = level;
        this.pos = pos;
        this.blockEntities = blockEntities;
    }

    public Level getLevel() {
        return level;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public int getMinY() {
        return level.getMinY();
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    /**
     * The sections from the bottom of the world up.
     */
    public LevelChunkSection[] getSections() {
        int count = (level.getMaxY() - level.getMinY() + 16) / 16;
        LevelChunkSection[] sections = new LevelChunkSection[count];
        for (int index = 0; index < count; index++)
            sections[index] = new LevelChunkSection(level, pos.getMinBlockX(), getSectionYFromSectionIndex(index) * 16, pos.getMinBlockZ());
        return sections;
    }

    public int getSectionYFromSectionIndex(int index) {
        return Math.floorDiv(level.getMinY(), 16) + index;
    }

    public BlockState setBlockState(BlockPos pos, BlockState state, int flags) {
        // The old state comes back even when nothing changed, while the game returns null then.
        BlockState old = level.getBlockState(pos);
        level.setBlock(pos, state, flags);
        return old;
    }
}
