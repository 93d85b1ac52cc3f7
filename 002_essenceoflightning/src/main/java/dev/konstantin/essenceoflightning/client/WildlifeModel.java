/*
 * Builds a small creature model from a per-kind JSON bone list and animates it procedurally. build
 * reads the cached JSON, creates every bone with its cubes and rest pose, wires children to
 * parents and returns a cubeless root holding the top-level bones. The constructor then walks the
 * same list to map each bone name to its ModelPart. A glow model is the same bone tree with cubes
 * only on bones marked glow, so it overlays the skin model exactly. setupAnim resets every part to
 * its rest pose and then adds bobbing, gait and action offsets chosen by kind.
 */
package dev.konstantin.essenceoflightning.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;

import org.joml.Vector3fc;

public final class WildlifeModel extends EntityModel<WildlifeRenderer.State>{
    /**
     * JSON per kind, loaded once and shared by all instances, including the skin and glow models
     * of one kind.
     */
    private static final Map<String, JsonObject> DATA = new HashMap<>();
    private final String kind;
    private final Map<String, ModelPart> parts = new HashMap<>();

    public WildlifeModel(String kind, boolean glow) {
        super(build(kind, glow));
        this.kind=kind;
        for(JsonElement element : data(kind).getAsJsonArray("bones")){
            JsonObject bone = element.getAsJsonObject();
            String name = bone.get("name").getAsString();
            // Relies on each bone appearing after its parent in the array, so the parent's part is
            // already in the map; top-level bones are looked up under root().
            parts.put(name, bone.get("parent").isJsonNull() ? root().getChild(name) : parts.get(bone.get("parent").getAsString()).getChild(name));
        }
    }

    private static JsonObject data(String kind){return DATA.computeIfAbsent(kind, id -> {
        try(InputStream stream = WildlifeModel.class.getClassLoader().getResourceAsStream("assets/essenceoflightning/models/entity/" + id + ".json")){
            // A missing resource or read failure surfaces as ExceptionInInitializerError from the
            // model constructor.
            if(stream == null)throw new IOException(id);
            return JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
        }catch(IOException exception){throw new ExceptionInInitializerError(exception);}});
    }

    private static float floatAt(JsonArray array, int index){return array.get(index).getAsFloat();}

    private static ModelPart build(String kind, boolean glowing) {
        JsonArray bones = data(kind).getAsJsonArray("bones");
        Map<String, ModelPart> created = new LinkedHashMap<>();
        Map<String, ModelPart> roots = new LinkedHashMap<>();
        // Bones are built back to front so every child, listed later than its parent, already
        // exists in created when its parent is made; a child listed before its parent would be
        // left out of the tree.
        for(int index = bones.size()-1;index>=0;index--){
            JsonObject definition = bones.get(index).getAsJsonObject();
            String name = definition.get("name").getAsString();
            Map<String, ModelPart> children=new LinkedHashMap<>();
            for(int child=index+1;child<bones.size();child++){
                JsonObject candidate = bones.get(child).getAsJsonObject();
                if(!candidate.get("parent").isJsonNull()&&candidate.get("parent").getAsString().equals(name))children.put(candidate.get("name").getAsString(), created.get(candidate.get("name").getAsString()));
            }
            List<ModelPart.Cube> cubes = new ArrayList<>();
            // The skin model gets all cubes; the glow model gets cubes only on bones with glow
            // true, yet still creates every bone so part names and poses match.
            if(!glowing || definition.has("glow") && definition.get("glow").getAsBoolean())for(JsonElement element : definition.getAsJsonArray("cubes")){
                JsonObject cubeData = element.getAsJsonObject();
                JsonArray offset = cubeData.getAsJsonArray("offset"), size = cubeData.getAsJsonArray("size"), uv = cubeData.getAsJsonArray("uv");
                int u = uv.get(0).getAsInt(), v = uv.get(1).getAsInt();
                float x = floatAt(offset, 0), y = floatAt(offset, 1), z = floatAt(offset, 2), width = floatAt(size, 0), height = floatAt(size, 1), depth = floatAt(size, 2);
                // Cube built with all six faces on a 256 by 256 texture; its face UVs are
                // re-mapped below.
                ModelPart.Cube cube = new ModelPart.Cube(u, v, x, y, z, width, height, depth, 0, 0, 0, false, 256, 256, EnumSet.allOf(Direction.class));
                // Face spans use each dimension rounded up to whole texels, at least 1, so a 0.5
                // thick plane still gets a one-texel strip.
                int sagittalDepth = Math.max(1, (int) Math.ceil(width)), verticalDepth = Math.max(1, (int) Math.ceil(height)), horizontalDepth = Math.max(1, (int) Math.ceil(depth));
                for(int face=0;face<cube.polygons.length;face++){
                    ModelPart.Polygon polygon = cube.polygons[face];
                    Vector3fc normal = polygon.normal();
                    // The face's side comes from the first normal axis, checking x, then y, then
                    // z, whose magnitude exceeds 0.5.
                    Direction direction = Math.abs(normal.x()) > 0.5 ? normal.x() > 0 ? Direction.EAST : Direction.WEST : Math.abs(normal.y()) > 0.5 ? normal.y() > 0 ? Direction.UP : Direction.DOWN : normal.z() > 0 ? Direction.SOUTH : Direction.NORTH;
                    // The switch lays faces out in a box-UV net from the cube's uv corner. For a 3
                    // wide, 2 high, 4 deep cube at uv 0,0: west covers u 0–4, north u 4–7, east u
                    // 7–11 and south u 11–14, all on v 4–6; up covers u 4–7 and down u 7–10, both
                    // on v 0–4.
                    int minU = 0, minV = 0, spanU = sagittalDepth, spanV = verticalDepth;
                    switch(direction){
                        case EAST -> {minU += horizontalDepth + sagittalDepth;minV += horizontalDepth;spanU = horizontalDepth;}
                        case WEST -> {minV += horizontalDepth;spanU = horizontalDepth;}
                        case NORTH -> {minU += horizontalDepth;minV += horizontalDepth;}
                        case SOUTH -> {minU += horizontalDepth*2 + sagittalDepth;minV += horizontalDepth;}
                        case UP -> {minU += horizontalDepth;spanV = horizontalDepth;}
                        case DOWN -> {minU += horizontalDepth + sagittalDepth;spanV = horizontalDepth;}
                    }
                    // Replaces the polygon, keeping its vertices but giving it the new UV corners,
                    // unmirrored.
                    cube.polygons[face] = new ModelPart.Polygon(polygon.vertices(), u + minU, v + minV, u + minU + spanU, v + minV + spanV, 256, 256, false, direction);
                }
                cubes.add(cube);
            }
            ModelPart part = new ModelPart(cubes, children);
            JsonArray pose = definition.getAsJsonArray("pose");
            // The pose array holds offset x, y, z, then rotation x, y, z in degrees, which are
            // converted to radians.
            PartPose localPose = PartPose.offsetAndRotation(floatAt(pose, 0), floatAt(pose, 1), floatAt(pose, 2), rads(floatAt(pose, 3)), rads(floatAt(pose, 4)), rads(floatAt(pose, 5)));
            // Storing the rest pose lets resetPose in setupAnim bring each part back to it every
            // frame.
            part.setInitialPose(localPose);
            part.loadPose(localPose);
            created.put(name, part);
            if(definition.get("parent").isJsonNull())roots.put(name, part);
        }
        return new ModelPart(List.of(), roots);
    }

    /**
     * Returns null for a name absent from the JSON, so every bone setupAnim names must exist for
     * that kind.
     */
    public ModelPart part(String name){return parts.get(name);}

    private static float smooth(float value){
        value = Mth.clamp(value, 0, 1);
        // Smoothstep on a clamped input: 0.25 gives 0.15625, 0.5 gives 0.5, and anything from 1 up
        // gives 1.
        return value * value * (3 - 2 * value);
    }

    private static float rads(float degrees){return degrees * Mth.PI / 180;}

    @Override
    public void setupAnim(WildlifeRenderer.State state) {
        super.setupAnim(state);
        // Offsets below are applied with += and -=, so resetting first keeps them from piling up
        // across frames.
        root().getAllParts().forEach(ModelPart::resetPose);

        float run=state.walkSpeed, gait=state.walk * 1.6F;
        ModelPart body = part("body");
        // Idle bob shared by every kind: up to 0.12 units, one cycle about every 52 ticks (2π /
        // 0.12).
        body.y += (float)Math.sin(state.ageInTicks * .12)*.12F;

        if(kind.equals("sand_wanderer")){
            // Dig weight by action: 1 ramps in over 8 ticks, 2 holds full, 4 fades out over 12
            // ticks, others give 0; actionAge 4 in action 1 gives 0.5 and tilts the body by 0.225
            // radians.
            float dig=state.action==1?Math.min(1,state.actionAge/8):state.action==2?1:state.action==4?Math.max(0,1-state.actionAge/12):0;
            body.xRot += dig * .45F;
            body.y += dig * 1.3F;
            part("head").xRot += dig * .7F;
            part("tail").yRot += (float)Math.sin(state.ageInTicks*.12)*.15F;
            for(int side : new int[]{-1, 1}){
                String suffix = side<0 ? "R" : "L";
                // The π phase shift puts the right limbs half a cycle off the left, and the swing
                // size follows walk speed.
                float limb = (float)Math.cos(gait + (side<0 ? Math.PI : 0)) * run*.7F;
                part("leg" + suffix).xRot += limb + dig * .65F;
                part("arm" + suffix).xRot -= limb * .5F;
                part("arm" + suffix).zRot += side * dig * .85F;
            }
            if(state.action==3)body.xRot -= .18F;
        }else if(kind.equals("sparkling")){
            // Prance weight ramps over 20 ticks in action 1 and holds at 1 in action 2.
            float prancing = state.action==1 ? Math.min(1, state.actionAge/20) : state.action==2 ? 1 : 0;
            for(int side : new int[]{-1, 1}){
                String suffix = side<0 ? "R" : "L";
                // Antennae wiggle faster and wider while prancing, mirrored between sides through
                // side.
                part("antenna" + suffix).zRot += side * (float)Math.sin(state.ageInTicks * (prancing>0 ? .65 : .15)) * (.08F + prancing * .22F);
                part("antennaTip" + suffix).xRot += prancing * .3F;
                // leg*π puts the two legs on one side in opposite phase, and the side shift
                // offsets left from right.
                for(int leg=0;leg<2;leg++) part("leg" + suffix + leg).xRot += (float)Math.cos(gait+(side<0 ? Math.PI : 0)+leg*Math.PI) * run*.65F;
            }
            part("tail").yRot += (float)Math.sin(state.ageInTicks*.2)*.22F;
            body.y -= prancing*.45F;
            if(state.action==2){body.zScale=1.08F;body.xScale=1.08F;}
        }else{
            // Any other kind is driven as the shield-and-claw body. Charge follows smoothstep over
            // shieldLift ticks in action 1 (divisor at least 1), stays 1 in action 2 and eases
            // back over 8 ticks in action 3; with shieldLift 14, actionAge 7 gives 0.5.
            float charge=state.action==1?smooth(state.actionAge/Math.max(1,state.shieldLift)):state.action==2?1:state.action==3?1-smooth(state.actionAge/8):0;
            part("shieldArm").x += charge*6;part("shieldArm").z -= charge*3;part("shieldArm").yRot -= charge*.35F;
            part("shield").zRot += charge*.12F;
            // Hit wobble is half a sine over the shieldHit countdown from 6: 0 at 6, peak 1 at 3,
            // falling toward 0 near the end.
            float wobble = state.shieldHit>0 ? (float)Math.sin((6-state.shieldHit)*Math.PI/6) : 0;part("shieldArm").z += wobble*.45F;part("shield").xRot -= wobble*.12F;
            for(int side : new int[]{-1,1})for(int leg=0;leg<3;leg++){
                String suffix = "leg" + (side<0?"R":"L") + leg;
                // Six legs with phases two radians apart per leg and mirrored sides, swinging in
                // yaw and roll.
                part(suffix).yRot += (float)Math.sin(gait + leg*2 + (side<0 ? Math.PI : 0)) * run*.45F;
                part(suffix).zRot += (float)Math.cos(gait + leg*2) * run*.2F * side;
            }
            for(String stalk : List.of("eyeStalkL","eyeStalkR"))part(stalk).xRot += (float)Math.sin(state.ageInTicks*.09)*.08F;
            if(state.action==3){
                // Claw snap is half a sine over 16 ticks of action 3, peaking at actionAge 8 and
                // staying at 0 afterwards.
                float snap=(float)Math.sin(Math.min(1, state.actionAge/16)*Math.PI);
                part("clawArm").xRot -= snap*.6F;part("clawJaw").xRot += snap*.8F;
            }
        }
    }
}
