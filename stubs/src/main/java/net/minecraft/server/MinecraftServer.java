// Stand-in for the game's server (the host is not available here): only what the mod uses.
package net.minecraft.server;

import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class MinecraftServer {
    private final RecipeManager recipeManager = new RecipeManager();
    private final StructureTemplateManager structureTemplateManager = new StructureTemplateManager();

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public StructureTemplateManager getStructureTemplateManager() {
        return structureTemplateManager;
    }
}
