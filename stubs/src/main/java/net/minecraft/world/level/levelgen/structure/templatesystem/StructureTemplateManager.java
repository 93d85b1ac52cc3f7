// Stand-in for the game's StructureTemplateManager (the host is not available here): templates are data, and data packs are not loaded, so it holds none.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.Optional;

import net.minecraft.resources.Identifier;

public class StructureTemplateManager {
    public Optional<StructureTemplate> get(Identifier id) {
        return Optional.empty();
    }
}
