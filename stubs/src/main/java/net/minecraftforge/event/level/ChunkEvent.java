// Stand-in for the loader's chunk events (the host is not available here): fired when a level loads or unloads a chunk.
package net.minecraftforge.event.level;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.eventbus.api.bus.EventBus;

public abstract class ChunkEvent {
    private final LevelAccessor level;
    private final LevelChunk chunk;

    protected ChunkEvent(LevelAccessor level, LevelChunk chunk) {
        this.level = level;
        this.chunk = chunk;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public LevelChunk getChunk() {
        return chunk;
    }

    public static final class Load extends ChunkEvent {
        public static final EventBus<Load> BUS = EventBus.create(Load.class);

        public Load(LevelAccessor level, LevelChunk chunk) {
            super(level, chunk);
        }
    }

    public static final class Unload extends ChunkEvent {
        public static final EventBus<Unload> BUS = EventBus.create(Unload.class);

        public Unload(LevelAccessor level, LevelChunk chunk) {
            super(level, chunk);
        }
    }
}
