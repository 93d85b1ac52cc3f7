// Stand-in for the game client's MouseButtonEvent (the host is not available here): where the mouse was clicked and with which button.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
