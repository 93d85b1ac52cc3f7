// Stand-in for the game's AvatarRenderState (the host is not available here): a player's render state.
package net.minecraft.client.renderer.entity.state;

public class AvatarRenderState extends HumanoidRenderState {
}
