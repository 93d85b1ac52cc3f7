// Stand-in for the game's StructureTemplateManager (the host is not available here): templates are data, and data packs are not loaded, so only empty ones are made.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.resources.Identifier;

public class StructureTemplateManager {
    private final Map<Identifier, StructureTemplate> templates = new HashMap<>();

    public Optional<StructureTemplate> get(Identifier id) {
        return Optional.ofNullable(templates.get(id));
    }

    /**
     * The template of the id, made empty the first time it is asked for.
     */
    public StructureTemplate getOrCreate(Identifier id) {
        return templates.computeIfAbsent(id, key -> new StructureTemplate(new Vec3i(0, 0, 0), Map.of()));
    }
}
