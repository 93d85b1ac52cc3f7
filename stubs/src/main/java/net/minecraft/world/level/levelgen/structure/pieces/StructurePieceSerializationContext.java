// Stand-in for the game's StructurePieceSerializationContext (the host is not available here): what a piece needs while it is saved or read back.
package net.minecraft.world.level.levelgen.structure.pieces;

import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

/**
 * Holds only the template manager; the game's also carries resources and registries.
 */
public record StructurePieceSerializationContext(StructureTemplateManager structureTemplateManager) {
}
