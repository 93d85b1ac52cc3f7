/*
 * Builds humanoid armor models for the water dragon armor from bone geometry read through
 * WaterDragonRig.read, one per slot and size, cached on first use. build gathers every bone's
 * cubes under the humanoid part that bone descends from, then turns each of the six groups into a
 * part with BedrockGeometry.part at a 128×128 texture size. The baby version reuses the same parts
 * and shrinks them through root and head scale.
 */
package dev.konstantin.essenceoflightning.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.konstantin.essenceoflightning.WaterDragonRig;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;
import net.minecraft.world.entity.EquipmentSlot;

/** Per-slot armor model built from the armor geometry's bones. */
public final class WaterDragonArmorModel extends HumanoidModel<HumanoidRenderState> {
    /**
     * Lazily filled caches keyed by slot; entries are never replaced.
     */
    private static final Map<EquipmentSlot, WaterDragonArmorModel> ADULT = new EnumMap<>(EquipmentSlot.class);
    private static final Map<EquipmentSlot, WaterDragonArmorModel> BABY = new EnumMap<>(EquipmentSlot.class);

    private WaterDragonArmorModel(ModelPart root) {
        super(root);
    }

    public static WaterDragonArmorModel forSlot(EquipmentSlot slot, boolean baby) {
        return (baby ? BABY : ADULT).computeIfAbsent(slot, s -> new WaterDragonArmorModel(build(s, baby)));
    }

    private static ModelPart build(EquipmentSlot slot, boolean baby) {
        // Any slot other than HEAD, CHEST or LEGS, not only FEET, loads the boots geometry.
        String suffix = switch (slot) {
            case HEAD -> "helmet";
            case CHEST -> "chestplate";
            case LEGS -> "leggings";
            default -> "boots";
        };
        JsonObject geo = WaterDragonRig.read("water_dragon_armor_" + suffix);
        HashMap<String, JsonObject> bones = new HashMap<>();
        // Bones are indexed by name, so if two share a name the later one wins.
        for (JsonElement e : geo.getAsJsonArray("bones")) {
            JsonObject b = e.getAsJsonObject();
            bones.put(b.get("name").getAsString(), b);
        }
        // each bone's cubes are collected under its nearest ancestor that is a humanoid part
        String[] names = {"head", "body", "rightArm", "leftArm", "rightLeg", "leftLeg"};
        String[] partNames = {"head", "body", "right_arm", "left_arm", "right_leg", "left_leg"};
        // Rest pivots are in geometry space, with y counted up from the feet. The part offset
        // below converts them with 24 − y, so the right arm's 22 becomes an offset of (−5, 2, 0)
        // and the legs' 12 stays 12.
        float[][] rest = {{0, 24, 0}, {0, 24, 0}, {-5, 22, 0}, {5, 22, 0}, {-1.9f, 12, 0}, {1.9f, 12, 0}};
        HashMap<String, JsonArray> cubes = new HashMap<>();
        for (String n : names) cubes.put(n, new JsonArray());
        for (JsonObject b : bones.values()) {
            if (!b.has("cubes")) continue;
            String cur = b.get("name").getAsString();
            // Follows the parent chain until it reaches one of the six part names. A bone that is
            // itself a part name skips the loop. The 32-step guard ends cyclic or very deep
            // chains.
            for (int guard = 0; guard < 32 && !cubes.containsKey(cur); guard++) {
                JsonObject pb = bones.get(cur);
                if (pb == null || !pb.has("parent")) break;
                cur = pb.get("parent").getAsString();
            }
            // Bones whose chain never reaches a humanoid part are dropped, along with their cubes.
            if (cubes.containsKey(cur)) cubes.get(cur).addAll(b.getAsJsonArray("cubes"));
        }
        LinkedHashMap<String, ModelPart> kids = new LinkedHashMap<>();
        for (int i = 0; i < names.length; i++) {
            float[] r = rest[i];
            LinkedHashMap<String, ModelPart> sub = new LinkedHashMap<>();
            // Only the head gets the empty hat child.
            if (i == 0) sub.put("hat", new ModelPart(List.of(), Map.of())); // required by HumanoidModel
            // The geometry names (camelCase) select the cube group, while the snake_case names are
            // the children HumanoidModel looks up.
            kids.put(partNames[i], BedrockGeometry.part(cubes.get(names[i]), r, 128, 128, null, sub,
                    PartPose.offset(r[0], 24f - r[1], r[2])));
        }
        ModelPart root = new ModelPart(List.of(), kids);
        // The root is halved and lowered by 12. The head's own 1.5 scale multiplies with that,
        // leaving it at 0.75 of full size.
        if (baby) { // half size with a proportionally larger head
            root.y = 12f;
            root.zScale = root.yScale = root.xScale = 0.5f;
            ModelPart head = kids.get("head");
            head.zScale = head.yScale = head.xScale = 1.5f;
        }
        return root;
    }
}
