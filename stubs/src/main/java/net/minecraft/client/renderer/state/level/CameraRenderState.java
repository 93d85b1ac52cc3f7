// Stand-in for the game's CameraRenderState (the host is not available here): the camera of a frame; only passed along.
package net.minecraft.client.renderer.state.level;

public class CameraRenderState {
}
