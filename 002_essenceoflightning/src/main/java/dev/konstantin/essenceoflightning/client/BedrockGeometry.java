/*
 * Converts Bedrock-style geometry JSON into a Minecraft ModelPart. Each entry of the cubes array
 * becomes a rod, a double-sided quad or a box, after an optional layer filter. Coordinates are
 * made relative to the part pivot and the Y axis is flipped, because Bedrock's Y points up while
 * ModelPart's points down. Plain boxes and quads become cubes of the returned part. Rods and boxes
 * with their own pivot or rotation are added as posed children to the caller's map, so that map
 * must be mutable and ends up in the result.
 */
package dev.konstantin.essenceoflightning.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.konstantin.essenceoflightning.WaterDragonRig;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.core.Direction;

import org.joml.Vector3f;

/** Turns Bedrock cube/quad geometry JSON into a baked {@link ModelPart}. */
public final class BedrockGeometry {
    /** Build a part from a list of cubes, attached to the given children. {@code layer} keeps only cubes of
     *  that layer (cubes without one are "skin"); {@code null} keeps all. */
    public static ModelPart part(
            JsonArray cubes,
            float[] pivot,
            int texWidth,
            int texHeight,
            String layer,
            Map<String, ModelPart> children,
            PartPose pose) {
        // Cubes drawn directly in this part; anything that needs its own pose goes into children
        // instead.
        List<ModelPart.Cube> list = new ArrayList<>();
        if (cubes != null) {
            int index = 0;
            for (JsonElement element : cubes) {
                JsonObject cube = element.getAsJsonObject();
                // Entries without a layer count as skin, so filtering on "skin" keeps them
                // together with entries tagged skin explicitly.
                String cubeLayer = cube.has("layer") ? cube.get("layer").getAsString() : "skin";
                if (layer != null && !layer.equals(cubeLayer)) {
                    continue;
                }
                // The counter advances only for entries that pass the layer filter, so child names
                // are numbered within the filtered set.
                String name = "cube" + index++;
                if (cube.has("rod")) {
                    JsonArray rod = cube.getAsJsonArray("rod");
                    float[] a = arr(rod.get(0).getAsJsonArray());
                    float[] b = arr(rod.get(1).getAsJsonArray());
                    float dx = b[0] - a[0];
                    // Y is negated to turn Bedrock's up-pointing Y into the model's down-pointing
                    // Y, while X and Z keep their sign.
                    float dy = -(b[1] - a[1]);
                    float dz = b[2] - a[2];
                    float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
                    float radius = cube.get("radius").getAsFloat();
                    // A square prism of side 2 * radius rising from the local origin along +Y for
                    // the rod's length, with texture offset (0, 256).
                    ModelPart.Cube slab = new ModelPart.Cube(
                            0,
                            256,
                            -radius,
                            0f,
                            -radius,
                            2f * radius,
                            len,
                            2f * radius,
                            0f,
                            0f,
                            0f,
                            false,
                            texWidth,
                            texHeight,
                            EnumSet.allOf(Direction.class));
                    // The rod part sits at endpoint a relative to the pivot, with Y flipped. xRot
                    // tilts the +Y prism toward Z, and zRot swings it in the XY plane so it points
                    // at b. Example: a=(0,0,0), b=(0,10,0) gives dy=-10, xRot=atan2(0,10)=0 and
                    // zRot=atan2(0,-10)=π, which turns the prism to model -Y, that is, Bedrock up.
                    ModelPart rodPart = new ModelPart(List.of(slab), Map.of());
                    set(rodPart, PartPose.offsetAndRotation(
                            a[0] - pivot[0], -a[1] + pivot[1], a[2] - pivot[2],
                            (float) Math.atan2(dz, Math.sqrt(dx * dx + dy * dy)),
                            0f,
                            (float) Math.atan2(-dx, dy)));
                    // Rods always become children, never inline cubes, because each one carries
                    // its own rotation.
                    children.put(name, rodPart);
                } else if (cube.has("quad")) {
                    JsonArray quad = cube.getAsJsonArray("quad");
                    JsonArray uvRect = cube.getAsJsonArray("uv_rect");
                    // uv_rect holds [u, v, width, height] in texels; dividing by the texture size
                    // brings all four into the 0..1 range that Vertex expects.
                    float u0 = uvRect.get(0).getAsFloat() / texWidth;
                    float v0 = uvRect.get(1).getAsFloat() / texHeight;
                    float u1 = uvRect.get(2).getAsFloat() / texWidth;
                    float v1 = uvRect.get(3).getAsFloat() / texHeight;
                    ModelPart.Vertex[] verts = new ModelPart.Vertex[4];
                    for (int i = 0; i < 4; i++) {
                        float[] v = arr(quad.get(i).getAsJsonArray());
                        // Vertex 0 gets (u0, v0), 1 gets (u0+u1, v0), 2 gets (u0+u1, v0+v1) and 3
                        // gets (u0, v0+v1), so the quad's corners are read in that order around
                        // the texture rectangle.
                        verts[i] = new ModelPart.Vertex(
                                v[0] - pivot[0], -v[1] + pivot[1], v[2] - pivot[2], u0 + (i == 1 || i == 2 ? u1 : 0f), v0 + (i >= 2 ? v1 : 0f));
                    }
                    // A unit cube with only UP and DOWN faces carries exactly two polygons, which
                    // are then overwritten with the quad.
                    ModelPart.Cube slab = new ModelPart.Cube(
                            0, 0, 0f, 0f, 0f, 1f, 1f, 1f, 0f, 0f, 0f, false, texWidth, texHeight, EnumSet.of(Direction.UP, Direction.DOWN));
                    slab.polygons[0] = new ModelPart.Polygon(verts, new Vector3f(0f, -1f, 0f));
                    // The same corners in reverse order with the opposite normal, so the quad
                    // shows from both sides.
                    slab.polygons[1] = new ModelPart.Polygon(
                            new ModelPart.Vertex[] {verts[3], verts[2], verts[1], verts[0]}, new Vector3f(0f, 1f, 0f));
                    list.add(slab);
                } else {
                    float[] origin = WaterDragonRig.vec(cube, "origin");
                    float[] size = WaterDragonRig.vec(cube, "size");
                    // A box without its own pivot is placed relative to the part's pivot.
                    float[] cubePivot = cube.has("pivot") ? WaterDragonRig.vec(cube, "pivot") : pivot;
                    float inflate = cube.has("inflate") ? cube.get("inflate").getAsFloat() : 0f;
                    EnumSet<Direction> visible = EnumSet.allOf(Direction.class);
                    if (cube.has("omit_faces")) {
                        for (JsonElement o : cube.getAsJsonArray("omit_faces")) {
                            // Face names go through direction(), where any unknown name maps to
                            // DOWN.
                            visible.remove(direction(o.getAsString()));
                        }
                    }
                    JsonElement uv = cube.get("uv");
                    if (uv.isJsonObject()) {
                        // With per-face UV, faces lacking an entry are dropped, so the lookup in
                        // the loop below finds an entry for each face that is left.
                        visible.removeIf(direction -> !uv.getAsJsonObject().has(direction.getName()));
                    }
                    // Box UV supplies one texture offset; per-face UV uses 0,0 here and replaces
                    // each polygon's UV below.
                    int uvX = uv.isJsonArray() ? uv.getAsJsonArray().get(0).getAsInt() : 0;
                    int uvY = uv.isJsonArray() ? uv.getAsJsonArray().get(1).getAsInt() : 0;
                    // The Y flip stores the box's top edge as its minimum. Example: origin y 2,
                    // size y 4, pivot y 0 gives min y -6, spanning -6..-2, which is Bedrock 2..6
                    // flipped.
                    ModelPart.Cube geometry = new ModelPart.Cube(
                            uvX,
                            uvY,
                            origin[0] - cubePivot[0],
                            -origin[1] - size[1] + cubePivot[1],
                            origin[2] - cubePivot[2],
                            size[0],
                            size[1],
                            size[2],
                            inflate,
                            inflate,
                            inflate,
                            cube.has("mirror") && cube.get("mirror").getAsBoolean(),
                            texWidth,
                            texHeight,
                            visible);
                    if (uv.isJsonObject()) {
                        for (int i = 0; i < geometry.polygons.length; i++) {
                            ModelPart.Polygon polygon = geometry.polygons[i];
                            var normal = polygon.normal();
                            // The face is identified by the dominant axis of its normal, then
                            // matched to the JSON entry of that direction's name.
                            Direction direction = Math.abs(normal.x()) > 0.5
                                    ? (normal.x() > 0 ? Direction.EAST : Direction.WEST)
                                    : Math.abs(normal.y()) > 0.5
                                            ? (normal.y() > 0 ? Direction.UP : Direction.DOWN)
                                            : (normal.z() > 0 ? Direction.SOUTH : Direction.NORTH);
                            JsonObject faceUV = uv.getAsJsonObject().getAsJsonObject(direction.getName());
                            JsonArray uvPosition = faceUV.getAsJsonArray("uv");
                            JsonArray uvScale = faceUV.getAsJsonArray("uv_size");
                            float minU = uvPosition.get(0).getAsFloat();
                            float minV = uvPosition.get(1).getAsFloat();
                            // Same vertices, new UV rectangle from uv to uv + uv_size in texels.
                            geometry.polygons[i] = new ModelPart.Polygon(
                                    polygon.vertices(),
                                    minU,
                                    minV,
                                    minU + uvScale.get(0).getAsFloat(),
                                    minV + uvScale.get(1).getAsFloat(),
                                    texWidth,
                                    texHeight,
                                    false,
                                    direction);
                        }
                    }
                    // A cube with its own rotation or pivot is wrapped in a child part posed at that
                    // pivot; a plain cube stays inline in this part.
                    if (cube.has("rotation") || cube.has("pivot")) {
                        // X and Z rotations are negated and Y is kept to match the Y flip, then
                        // converted from degrees.
                        float[] rotation = WaterDragonRig.vec(cube, "rotation");
                        ModelPart cubePart = new ModelPart(List.of(geometry), Map.of());
                        set(
                                cubePart,
                                PartPose.offsetAndRotation(
                                        cubePivot[0] - pivot[0],
                                        -cubePivot[1] + pivot[1],
                                        cubePivot[2] - pivot[2],
                                        rad(-rotation[0]),
                                        rad(rotation[1]),
                                        rad(-rotation[2])));
                        children.put(name, cubePart);
                    } else {
                        list.add(geometry);
                    }
                }
            }
        }
        // Children now hold the caller's parts plus any rods and posed boxes added above; the
        // whole part then takes the given pose.
        ModelPart built = new ModelPart(list, children);
        set(built, pose);
        return built;
    }

    /**
     * Any name other than north, south, east, west or up, including down, yields DOWN.
     */
    private static Direction direction(String name) {
        return switch (name) {
            case "north" -> Direction.NORTH;
            case "south" -> Direction.SOUTH;
            case "east" -> Direction.EAST;
            case "west" -> Direction.WEST;
            case "up" -> Direction.UP;
            default -> Direction.DOWN;
        };
    }

    /**
     * Reads the first three numbers as x, y, z; further elements are ignored.
     */
    private static float[] arr(JsonArray v) {
        return new float[] {v.get(0).getAsFloat(), v.get(1).getAsFloat(), v.get(2).getAsFloat()};
    }

    /**
     * Example: 90 degrees gives π/2 ≈ 1.5708.
     */
    private static float rad(float degrees) {
        return degrees * (float) Math.PI / 180f;
    }

    /**
     * setInitialPose records the pose that a reset returns to, and loadPose applies it now.
     * Setting only one would leave the part unposed until a reset, or would reset it to a
     * different pose.
     */
    public static void set(ModelPart part, PartPose pose) {
        part.setInitialPose(pose);
        part.loadPose(pose);
    }

    private BedrockGeometry() {}
}
