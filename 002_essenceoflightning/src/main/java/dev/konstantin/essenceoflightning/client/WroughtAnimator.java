/*
 * Plays keyframed offsets onto model parts for one render frame. update takes the animation tick
 * and restarts the timeline, then each keyframe is declared by startKeyframe, any rotate and move
 * calls, and endKeyframe, which places it right after the one before. Only the keyframe whose span
 * holds the tick is applied, easing from the previous keyframe's offsets to its own.
 */
package dev.konstantin.essenceoflightning.client;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.model.geom.ModelPart;

final class WroughtAnimator
{
    private float tick;
    private int time;
    private int length;
    private Map<ModelPart, float[]> previous = new IdentityHashMap<>();
    private Map<ModelPart, float[]> current = new IdentityHashMap<>();

    void update(final WroughtnautRenderState state)
    {
        this.tick = state.phaseTicks;
        this.time = 0;
        this.previous.clear();
        this.current.clear();
    }

    void setAnimation(final int animation)
    {
        this.time = 0;
        this.previous.clear();
        this.current.clear();
    }

    void startKeyframe(final int length)
    {
        this.current = new IdentityHashMap<>();
        this.length = length;
    }

    void rotate(final ModelPart part, final float x, final float y, final float z)
    {
        // Six slots per part, rotation x, y, z then offset x, y, z; repeated calls within one
        // keyframe add up.
        final float[] values = this.current.computeIfAbsent(part, p -> new float[6]);
        values[0] += x;
        values[1] += y;
        values[2] += z;
    }

    void move(final ModelPart part, final float x, final float y, final float z)
    {
        final float[] values = this.current.computeIfAbsent(part, p -> new float[6]);
        values[3] += x;
        values[4] += y;
        values[5] += z;
    }

    void endKeyframe()
    {
        // The span is half-open, so a tick exactly at time plus length belongs to the next
        // keyframe, and a zero length never matches.
        if (this.tick >= this.time && this.tick < this.time + this.length)
        {
            // Sine ease-out over the span: tick 7.5 in a keyframe starting at 5 with length 5
            // gives sin(0.5 times pi/2), about 0.71.
            final float progress = (float) Math
                .sin((this.tick - this.time) / Math.max(1, this.length) * Math.PI * 0.5);
            final Set<ModelPart> parts =
                Collections.newSetFromMap(new IdentityHashMap<>());
            parts.addAll(this.previous.keySet());
            parts.addAll(this.current.keySet());
            // A part found in only one of the two poses blends to or from zero offsets.
            for (final ModelPart part : parts)
            {
                apply(part, this.previous.getOrDefault(part, new float[6]),
                    this.current.getOrDefault(part, new float[6]), progress);
            }
        }
        this.time += this.length;
        this.previous = this.current;
        this.current = new IdentityHashMap<>();
    }

    void setStaticKeyframe(final int length)
    {
        // Using the previous pose as the target holds it still for the whole span.
        this.current = this.previous;
        this.length = length;
        this.endKeyframe();
    }

    void resetKeyframe(final int length)
    {
        this.startKeyframe(length);
        this.endKeyframe();
    }

    /**
     * Adds onto the part's current values rather than setting them, so parts must be at their base
     * pose before keyframes run.
     */
    private static void apply(final ModelPart part, final float[] from, final float[] to,
        final float progress)
    {
        part.xRot += from[0] + (to[0] - from[0]) * progress;
        part.yRot += from[1] + (to[1] - from[1]) * progress;
        part.zRot += from[2] + (to[2] - from[2]) * progress;
        part.x += from[3] + (to[3] - from[3]) * progress;
        part.y += from[4] + (to[4] - from[4]) * progress;
        part.z += from[5] + (to[5] - from[5]) * progress;
    }
}
