// Stand-in for the game's ArrowRenderState (the host is not available here): an arrow's pose for one frame.
package net.minecraft.client.renderer.entity.state;

public class ArrowRenderState extends EntityRenderState {
}
