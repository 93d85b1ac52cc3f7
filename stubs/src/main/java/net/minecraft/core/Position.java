// Stand-in for the game's Position (the host is not available here): a point given by three coordinates.
package net.minecraft.core;

public interface Position {
    double x();

    double y();

    double z();
}
