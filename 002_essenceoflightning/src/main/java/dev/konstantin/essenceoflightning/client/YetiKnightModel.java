/*
 * Builds and animates a yeti knight model from a JSON resource read once at class load. build
 * turns each entry of the parts array into a child part holding one cube whose faces are replaced
 * by quads from the file. setupAnim picks a named clip from the render state, samples the two
 * frames around the current time, and blends that toward each part's rest pose before writing
 * position, rotation and scale. Parts and per-frame part arrays are matched by index.
 */
package dev.konstantin.essenceoflightning.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.core.Direction;

import org.joml.Vector3f;

public final class YetiKnightModel extends EntityModel<YetiKnightRenderState>
{
    public static final JsonObject DATA = read();
    private final ModelPart[] parts;
    /**
     * The same parts array build reads, so entry n describes the child named part followed by n.
     */
    private final JsonArray rest = DATA.getAsJsonArray("parts");

    private static JsonObject read()
    {
        try (InputStream values = YetiKnightModel.class.getClassLoader()
            .getResourceAsStream("assets/essenceoflightning/models/entity/yeti_knight.json"))
        {
            return JsonParser.parseReader(new InputStreamReader(values, StandardCharsets.UTF_8))
                .getAsJsonObject();
        }
        catch (final IOException exception)
        {
            throw new ExceptionInInitializerError(exception);
        }
    }

    public YetiKnightModel()
    {
        super(build());
        this.parts = new ModelPart[this.rest.size()];
        for (int index = 0; index < this.parts.length; index++)
        {
            // Names must match the ones build gave: part0, part1 and so on.
            this.parts[index] = this.root().getChild("part" + index);
        }
    }

    private static ModelPart build()
    {
        final Map<String, ModelPart> nodes = new LinkedHashMap<>();
        final JsonArray source = DATA.getAsJsonArray("parts");
        for (int part = 0; part < source.size(); part++)
        {
            final JsonArray faces = source.get(part).getAsJsonObject().getAsJsonArray("faces");
            // A unit placeholder cube on a 512 by 512 texture with all six directions, giving six
            // polygon slots that the file's faces overwrite by position; a slot a part does not
            // list keeps its placeholder face.
            final ModelPart.Cube cube =
                new ModelPart.Cube(0, 0, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 1.0F,
                    0.0F, 0.0F, 0.0F, false, 512.0F, 512.0F, EnumSet.allOf(Direction.class));
            for (int face = 0; face < faces.size(); face++)
            {
                final JsonArray source_face = faces.get(face).getAsJsonArray();
                final ModelPart.Vertex[] vertices = new ModelPart.Vertex[4];
                for (int index = 0; index < 4; index++)
                {
                    final JsonArray vertex = source_face.get(index).getAsJsonArray();
                    // Each vertex entry holds x, y, z, then texture u and v.
                    vertices[index] = new ModelPart.Vertex(vertex.get(0).getAsFloat(),
                        vertex.get(1).getAsFloat(), vertex.get(2).getAsFloat(),
                        vertex.get(3).getAsFloat(), vertex.get(4).getAsFloat());
                }
                final ModelPart.Vertex first = vertices[0];
                final ModelPart.Vertex second = vertices[1];
                final ModelPart.Vertex third = vertices[2];
                // The normal is the cross product of the two edges from vertex zero, so winding
                // sets its side: (0,0,0), (1,0,0), (0,1,0) give (0,0,1).
                final Vector3f normal =
                    new Vector3f(second.x() - first.x(),
                        second.y() - first.y(), second.z() - first.z())
                .cross(new Vector3f(third.x() - first.x(),
                    third.y() - first.y(), third.z() - first.z()))
                .normalize();
                cube.polygons[face] = new ModelPart.Polygon(vertices, normal);
            }
            nodes.put("part" + part, new ModelPart(List.of(cube), Map.of()));
        }
        return new ModelPart(List.of(), nodes);
    }

    private static float value(final JsonArray values, final int index)
    {
        return values.get(index).getAsFloat();
    }

    /**
     * atan2 wraps the difference into -pi..pi so the turn goes the short way: from 3.0 to -3.0 the
     * step is about 0.28, not -6.0.
     */
    private static float angle(final float previous, final float next, final float alpha)
    {
        return previous + (float) Math.atan2(Math.sin(next - previous),
            Math.cos(next - previous)) * alpha;
    }

    @Override
    public void setupAnim(final YetiKnightRenderState state)
    {
        super.setupAnim(state);
        // Death wins over attacks; attack 1 and 2 pick their clips and any other value uses the
        // walk clip.
        final String name = state.death > 0.0F ? "death" :
            state.attack == 1 ? "hook" :
            state.attack == 2 ? "slam" : "walk";
        final JsonArray frames = DATA.getAsJsonObject("clips").getAsJsonArray(name);
        // Death and attacks run one frame per tick; walking maps walk position onto a 40-frame
        // loop, so 9.3 times 5 is 46.5, mod 40 is 6.5, giving frame 6 at alpha 0.5. The clamp
        // holds the last frame when a clip is shorter.
        final float time =
            Math.clamp(state.death > 0.0F ? state.death :
                    state.attack != 0 ? state.ticks : state.walk * 5.0F % 40.0F, 0.0F,
                frames.size() - 1);
        final int frame = (int) time;
        final float alpha = time - frame;
        final JsonArray previous = frames.get(frame).getAsJsonArray();
        final JsonArray next = frames.get(Math.min(frame + 1, frames.size() - 1)).getAsJsonArray();
        // Walking fades in with speed: 0.1 gives 0.4 of the clip over the rest pose and 0 leaves
        // the rest pose; death and attacks play fully.
        final float strength = state.death > 0.0F || state.attack != 0 ? 1.0F :
            Math.clamp(state.speed * 4.0F, 0.0F, 1.0F);
        for (int part = 0; part < this.parts.length; part++)
        {
            final JsonArray rest = this.rest.get(part).getAsJsonObject().getAsJsonArray("rest");
            final JsonArray from = previous.get(part).getAsJsonArray();
            final JsonArray to = next.get(part).getAsJsonArray();
            final float[] values = new float[9];
            for (int index = 0; index < values.length; index++)
            {
                // Slots 3 to 5 are rotations blended by shortest angle; position and scale blend
                // linearly, first between frames, then from rest toward the sample.
                final float sampled = index >= 3 && index < 6 ?
                    angle(value(from, index), value(to, index), alpha) :
                    value(from, index) + (value(to, index) - value(from, index)) * alpha;
                values[index] = index >= 3 && index < 6 ?
                    angle(value(rest, index), sampled, strength) :
                    value(rest, index) + (sampled - value(rest, index)) * strength;
            }
            final ModelPart node = this.parts[part];
            node.x = values[0];
            node.y = values[1];
            node.z = values[2];
            node.xRot = values[3];
            node.yRot = values[4];
            node.zRot = values[5];
            node.xScale = values[6];
            node.yScale = values[7];
            node.zScale = values[8];
        }
    }
}
