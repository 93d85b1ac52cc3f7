// Stand-in for the game's AdvancementHolder (the host is not available here): an advancement and its id.
package net.minecraft.advancements;

import net.minecraft.resources.Identifier;

public record AdvancementHolder(Identifier id, Advancement value) {
}
