// Stand-in for the game's Registry (the host is not available here): only a type that registry keys name.
package net.minecraft.core;

public interface Registry<T> {
}
