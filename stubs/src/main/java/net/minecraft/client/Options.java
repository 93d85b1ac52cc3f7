// Stand-in for the game client's Options (the host is not available here): the key bindings and camera perspective the mod reads.
package net.minecraft.client;

import net.minecraft.resources.Identifier;

public class Options {
    private static final KeyMapping.Category MOVEMENT = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("minecraft", "movement"));
    /*
     * The default keys are GLFW key codes: W, A, S, D, space and left shift.
     */
    public final KeyMapping keyUp = new KeyMapping("key.forward", 87, MOVEMENT);
    public final KeyMapping keyLeft = new KeyMapping("key.left", 65, MOVEMENT);
    public final KeyMapping keyDown = new KeyMapping("key.back", 83, MOVEMENT);
    public final KeyMapping keyRight = new KeyMapping("key.right", 68, MOVEMENT);
    public final KeyMapping keyJump = new KeyMapping("key.jump", 32, MOVEMENT);
    public final KeyMapping keyShift = new KeyMapping("key.sneak", 340, MOVEMENT);

    /**
     * There is no camera to turn here, so the view stays first person.
     */
    public CameraType getCameraType() {
        return CameraType.FIRST_PERSON;
    }
}
