// Stand-in for the game's EnvironmentAttribute (the host is not available here): one setting of a dimension's environment, with its default.
package net.minecraft.world.attribute;

public record EnvironmentAttribute<T>(String name, T defaultValue) {
}
