// Stand-in for the game's DataComponentType (the host is not available here): the key of one item stack component.
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
