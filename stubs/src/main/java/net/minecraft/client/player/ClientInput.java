// Stand-in for the game client's ClientInput (the host is not available here): the movement keys held this tick.
package net.minecraft.client.player;

import net.minecraft.world.entity.player.Input;

public class ClientInput {
    public Input keyPresses = new Input(false, false, false, false, false, false, false);
}
