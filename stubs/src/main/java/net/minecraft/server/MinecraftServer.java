// Stand-in for the game's server (the host is not available here): its levels by dimension, its players, its managers and the difficulty.
package net.minecraft.server;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.Difficulty;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;

public class MinecraftServer {
    private final RecipeManager recipeManager = new RecipeManager();
    private final StructureTemplateManager structureTemplateManager = new StructureTemplateManager();
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(levels.values());
    private Difficulty difficulty = Difficulty.NORMAL;

    public RecipeManager getRecipeManager() {
        return recipeManager;
    }

    public StructureTemplateManager getStructureTemplateManager() {
        return structureTemplateManager;
    }

    public ServerAdvancementManager getAdvancements() {
        return advancements;
    }

    /**
     * The difficulty every level of the server is played on.
     */
    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public PlayerList getPlayerList() {
        return playerList;
    }

    /**
     * Makes the level one of the server's, under its dimension; a level made for this server
     * adds itself here.
     */
    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    /**
     * The level of the dimension, or null when the server has none.
     */
    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public ServerLevel overworld() {
        return getLevel(Level.OVERWORLD);
    }
}
