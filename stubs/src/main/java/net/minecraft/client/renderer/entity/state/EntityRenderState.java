// Stand-in for the game's EntityRenderState (the host is not available here): what a renderer takes from an entity for one frame.
package net.minecraft.client.renderer.entity.state;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public class EntityRenderState {
    /**
     * The entity's tick count plus the partial tick.
     */
    public float ageInTicks;
    public float boundingBoxWidth;
    public float boundingBoxHeight;
    /**
     * Packed light: block light in bits 4 to 7, sky light in bits 20 to 23.
     */
    public int lightCoords;
    /**
     * 0 means no outline.
     */
    public int outlineColor;
    public boolean isInvisible;
    public boolean isInWater;
    /**
     * Null when no name tag is shown.
     */
    public Component nameTag;
    /**
     * Shadows are not computed here, so the list stays empty.
     */
    public final List<Object> shadowPieces = new ArrayList<>();
}
