// Stand-in for the game's SwingAnimation component (the host is not available here): how an arm swing looks.
package net.minecraft.world.item.component;

public record SwingAnimation() {
    public static final SwingAnimation DEFAULT = new SwingAnimation();
}
