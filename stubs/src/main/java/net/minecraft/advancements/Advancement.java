// Stand-in for the game's Advancement (the host is not available here): only what the mod uses.
package net.minecraft.advancements;

import java.util.Map;

/**
 * The criteria by name; how a criterion is triggered is data that is not loaded here.
 */
public record Advancement(Map<String, Object> criteria) {
}
