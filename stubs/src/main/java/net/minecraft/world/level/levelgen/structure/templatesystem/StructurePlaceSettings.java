// Stand-in for the game's StructurePlaceSettings (the host is not available here).
package net.minecraft.world.level.levelgen.structure.templatesystem;

public class StructurePlaceSettings {
}
