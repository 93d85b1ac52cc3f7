// Stand-in for the loader's LogicalSide (the host is not available here): which logical side an event runs on.
package net.minecraftforge.fml;

public enum LogicalSide {
    CLIENT,
    SERVER
}
