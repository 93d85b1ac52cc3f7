// Stand-in for the game's Holder (the host is not available here): a reference to one registered value.
package net.minecraft.core;

public interface Holder<T> {
    T value();

    record Direct<T>(T value) implements Holder<T> {
    }
}
