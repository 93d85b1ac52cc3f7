// Stand-in for the game's TemplateStructurePiece (the host is not available here): a piece whose blocks come from a template.
package net.minecraft.world.level.levelgen.structure;

import java.util.Map;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.Identifier;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceSerializationContext;
import net.minecraft.world.level.levelgen.structure.pieces.StructurePieceType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public abstract class TemplateStructurePiece extends StructurePiece {
    protected final String templateName;
    protected StructureTemplate template;
    protected StructurePlaceSettings placeSettings;
    protected BlockPos templatePosition;

    protected TemplateStructurePiece(StructurePieceType type, int genDepth, StructureTemplateManager manager, Identifier location,
            String templateName, StructurePlaceSettings placeSettings, BlockPos templatePosition) {
        super(type, genDepth, box(manager.getOrCreate(location), placeSettings, templatePosition));
        this.templateName = templateName;
        this.template = manager.getOrCreate(location);
        this.placeSettings = placeSettings;
        this.templatePosition = templatePosition;
    }

    /**
     * Reads back the template name and position; the settings are made again from the name.
     */
    protected TemplateStructurePiece(StructurePieceType type, CompoundTag tag, StructureTemplateManager manager,
            Function<Identifier, StructurePlaceSettings> settings) {
        super(type, tag);
        this.templateName = tag.getStringOr("Template", "");
        this.templatePosition = new BlockPos(tag.getIntOr("TPX", 0), tag.getIntOr("TPY", 0), tag.getIntOr("TPZ", 0));
        Identifier location = Identifier.parse(templateName);
        this.template = manager.getOrCreate(location);
        this.placeSettings = settings.apply(location);
    }

    private static BoundingBox box(StructureTemplate template, StructurePlaceSettings settings, BlockPos position) {
        BlockPos far = StructureTemplate.calculateRelativePosition(settings, new BlockPos(Math.max(template.getSize().getX() - 1, 0),
                Math.max(template.getSize().getY() - 1, 0), Math.max(template.getSize().getZ() - 1, 0))).offset(position);
        return new BoundingBox(Math.min(position.getX(), far.getX()), Math.min(position.getY(), far.getY()), Math.min(position.getZ(), far.getZ()),
                Math.max(position.getX(), far.getX()), Math.max(position.getY(), far.getY()), Math.max(position.getZ(), far.getZ()));
    }

    @Override
    protected void addAdditionalSaveData(StructurePieceSerializationContext context, CompoundTag tag) {
        tag.putInt("TPX", templatePosition.getX());
        tag.putInt("TPY", templatePosition.getY());
        tag.putInt("TPZ", templatePosition.getZ());
        tag.putString("Template", templateName);
    }

    /**
     * Called for each data marker block of the template; templates here have none.
     */
    protected abstract void handleDataMarker(String function, BlockPos position, ServerLevelAccessor level, RandomSource random, BoundingBox box);

    /**
     * Places the template's blocks that lie in the chunk's box.
     */
    @Override
    public void postProcess(WorldGenLevel level, StructureManager structureManager, ChunkGenerator generator, RandomSource random,
            BoundingBox box, ChunkPos chunkPos, BlockPos pivot) {
        // In this stub each template block is set with its plain state wherever it falls in the
        // chunk's box, unlike the game, where the template is placed through its place settings
        // (processors, entities, block entities) and handleDataMarker is then called for each data
        // marker block. Here no processor runs and handleDataMarker is never called.
        for (Map.Entry<BlockPos, BlockState> block : template.blocks().entrySet()) {
            BlockPos pos = StructureTemplate.calculateRelativePosition(placeSettings, block.getKey()).offset(templatePosition);
            if (box.isInside(pos)) level.setBlock(pos, block.getValue(), 2);
        }
    }
}
