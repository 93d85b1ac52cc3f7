// Stand-in for the game's VertexConsumer (the host is not available here): where drawn vertices go.
package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    /**
     * Adds a vertex at the given position, transformed by the pose.
     */
    VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z);

    VertexConsumer setColor(float red, float green, float blue, float alpha);
}
