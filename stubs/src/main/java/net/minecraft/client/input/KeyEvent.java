// Stand-in for the game client's KeyEvent (the host is not available here): the key a screen is told about.
package net.minecraft.client.input;

public record KeyEvent(int key) {
}
