// Stand-in for the game's Structure (the host is not available here): where a structure may generate and the pieces it is made of.
package net.minecraft.world.level.levelgen.structure;

import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Function;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePiecesBuilder;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class Structure {
    protected final StructureSettings settings;

    protected Structure(StructureSettings settings) {
        this.settings = settings;
    }

    /**
     * The shared settings as the first field of a structure's codec.
     */
    public static <S extends Structure> RecordCodecBuilder<S, StructureSettings> settingsCodec(RecordCodecBuilder.Instance<S> instance) {
        return new RecordCodecBuilder<>();
    }

    /**
     * A codec for a structure that has only the shared settings.
     */
    public static <S extends Structure> MapCodec<S> simpleCodec(Function<StructureSettings, S> factory) {
        return new MapCodec<>();
    }

    public abstract StructureType<?> type();

    /**
     * Where in the chunk of the context the structure would start, if anywhere.
     */
    protected abstract Optional<GenerationStub> findGenerationPoint(GenerationContext context);

    /**
     * The settings every structure has (biomes, spawns, terrain adaptation); they are data and
     * hold nothing here.
     */
    public static final class StructureSettings {
    }

    public record GenerationContext(ChunkGenerator chunkGenerator, RandomState randomState, StructureTemplateManager structureTemplateManager,
            RandomSource random, LevelHeightAccessor heightAccessor, ChunkPos chunkPos) {
    }

    public record GenerationStub(BlockPos position, Consumer<StructurePiecesBuilder> generator) {
    }
}
