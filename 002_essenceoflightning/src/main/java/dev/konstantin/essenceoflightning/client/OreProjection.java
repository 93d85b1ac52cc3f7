/*
 * Projects world points onto screen pixels and trims 2D segments to the screen rectangle. point
 * runs a position through a matrix, divides by w, and maps the result to pixels with y flipped.
 * clip uses the Liang–Barsky parametric test against 0..width and 0..height. Both methods return
 * null when there is nothing to draw.
 */
package dev.konstantin.essenceoflightning.client;

import org.joml.Matrix4fc;
import org.joml.Vector4f;

public final class OreProjection {
    private OreProjection() {
    }

    public static float[] point(Matrix4fc matrix, float x, float y, float z, int width, int height) {
        Vector4f clip = matrix.transform(new Vector4f(x, y, z, 1.0F));
        // Near-zero, negative or non-finite w returns null instead of being divided by.
        if (clip.w < 0.05F || !Float.isFinite(clip.w)) {
            return null;
        }

        // A divided x of 0 lands at width/2. y is flipped, so a divided y of +1 maps to pixel row
        // 0.
        return new float[]{
                (clip.x / clip.w + 1.0F) * width * 0.5F,
                (1.0F - clip.y / clip.w) * height * 0.5F
        };
    }

    public static float[] clip(float x1, float y1, float x2, float y2, int width, int height) {
        if (!Float.isFinite(x1) || !Float.isFinite(y1) || !Float.isFinite(x2) || !Float.isFinite(y2)) {
            return null;
        }

        float dx = x2 - x1;
        float dy = y2 - y1;
        float enter = 0.0F;
        float exit = 1.0F;
        float[] p = {-dx, dx, -dy, dy};
        float[] q = {x1, width - x1, y1, height - y1};

        for (int i = 0; i < p.length; i++) {
            // A zero p means the segment runs parallel to that edge. It is then wholly outside
            // when q < 0, or not limited by that edge at all.
            if (p[i] == 0.0F) {
                if (q[i] < 0.0F) {
                    return null;
                }
                continue;
            }

            float ratio = q[i] / p[i];
            if (p[i] < 0.0F) {
                enter = Math.max(enter, ratio);
            } else {
                exit = Math.min(exit, ratio);
            }

            if (enter > exit) {
                return null;
            }
        }

        return new float[]{x1 + enter * dx, y1 + enter * dy, x1 + exit * dx, y1 + exit * dy};
    }
}
