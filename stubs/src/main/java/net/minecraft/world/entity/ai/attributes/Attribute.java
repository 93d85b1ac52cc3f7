// Stand-in for the game's Attribute (the host is not available here): a value every living entity has.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(double defaultValue) {
}
