// Stand-in for the loader's extra render types (the host is not available here): only the ones the mod uses; nothing is drawn.
package net.minecraftforge.client;

import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.resources.Identifier;

public enum ForgeRenderTypes {
    ITEM_UNLIT_TRANSLUCENT(new RenderType("item_unlit_translucent", Identifier.fromNamespaceAndPath("minecraft", "textures/atlas/blocks.png")));

    private final RenderType renderType;

    ForgeRenderTypes(RenderType renderType) {
        this.renderType = renderType;
    }

    public RenderType get() {
        return renderType;
    }
}
