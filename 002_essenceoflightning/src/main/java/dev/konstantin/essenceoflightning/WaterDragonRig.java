/*
 * Loads the water dragon's bone hierarchy from a bundled JSON model when the class initializes,
 * turning it into parent indices and rest transforms. It then builds animated poses and bone
 * matrices from them. pose copies the rest transforms and layers procedural motion onto named
 * bones. It blends ground walking, flight and a cinematic wing spread by weights derived from the
 * fight phase and a 0..1 flying amount. matrices chains each bone onto its parent's matrix, and
 * localMouth reads a point off the head matrix. A missing model resource fails class
 * initialization.
 */
package dev.konstantin.essenceoflightning;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class WaterDragonRig {
  public static final float SCALE = 0.8F;
  public static final JsonObject GEOMETRY = read("water_dragon_artist");
  /**
   * Bones in file order. The list index is the bone index used by every other table.
   */
  public static final List<JsonObject> BONES = new ArrayList<>();
  public static final Map<String, Integer> INDEX = new LinkedHashMap<>();
  public static final int[] PARENTS;
  /**
   * Per-bone rest offset in pixels from the parent pivot, plus rest rotation in radians, all at
   * unit scale.
   */
  public static final IceDragonRig.Transform[] REST;

  static {
    // All names are indexed before any parent lookup, so the parent lookup in the next loop does
    // not depend on file order.
    for (JsonElement e : GEOMETRY.getAsJsonArray("bones")) {
      JsonObject bone = e.getAsJsonObject();
      INDEX.put(bone.get("name").getAsString(), BONES.size());
      BONES.add(bone);
    }
    PARENTS = new int[BONES.size()];
    REST = new IceDragonRig.Transform[BONES.size()];
    for (int i = 0; i < BONES.size(); i++) {
      JsonObject bone = BONES.get(i);
      // A parent name that is not a bone makes INDEX.get return null, and unboxing it throws
      // during initialization.
      int parent = bone.has("parent") ? INDEX.get(bone.get("parent").getAsString()) : -1;
      PARENTS[i] = parent;
      float[] pivot = vec(bone, "pivot");
      // Root bones measure from a fixed origin pivot instead of a parent's pivot.
      float[] parentPivot =
          parent < 0 ? new float[] {0, -8, 21} : vec(BONES.get(parent), "pivot");
      float[] r = vec(bone, "rotation");
      // Y is flipped, along with the x and z rotations, to turn model axes into render axes. For
      // example, pivot y 10 under a parent at 8 gives an offset of -2.
      REST[i] = new IceDragonRig.Transform(
          pivot[0] - parentPivot[0], -pivot[1] + parentPivot[1], pivot[2] - parentPivot[2],
          rad(-r[0]), rad(r[1]), rad(-r[2]), 1, 1, 1);
    }
  }

  public static JsonObject read(String name) {
    try (InputStream in = WaterDragonRig.class.getClassLoader().getResourceAsStream(
        "assets/essenceoflightning/models/entity/" + name + ".json")) {
      // A missing resource is raised as an error, so class loading fails instead of leaving the
      // tables empty.
      if (in == null) throw new IOException(name);
      return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
          .getAsJsonObject();
    } catch (IOException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  public static float[] vec(JsonObject o, String k) {
    JsonArray a = o.getAsJsonArray(k);
    // A missing key gives a zero vector, which is why bones without rotation get no rest rotation.
    return a == null ? new float[3]
        : new float[] {a.get(0).getAsFloat(), a.get(1).getAsFloat(), a.get(2).getAsFloat()};
  }

  private static float rad(float d) {
    return d * (float) Math.PI / 180F;
  }

  /**
   * Boolean form: flying maps to weight 1 or 0, with no body pitch.
   */
  public static IceDragonRig.Transform[] pose(FireDragonFight.Phase phase, float phaseT,
      float time, float limbSwing, float walkSpeed, float headYaw, float headPitch,
      float deathTicks, boolean flying) {
    return pose(phase, phaseT, time, limbSwing, walkSpeed, headYaw, headPitch, deathTicks,
        flying ? 1 : 0, 0);
  }

  public static IceDragonRig.Transform[] pose(FireDragonFight.Phase phase, float phaseT,
      float time, float limbSwing, float walkSpeed, float headYaw, float headPitch,
      float deathTicks, float flying, float bodyPitch) {
    // All weights below assume flying lies in 0..1.
    flying = clamp(flying);
    // Each entry of the copy is replaced, so the entries in the REST array itself stay as they
    // were.
    IceDragonRig.Transform[] local = REST.clone();
    boolean cinematic = phase == FireDragonFight.Phase.FLYING
        || phase == FireDragonFight.Phase.HOVER_BLAST
        || phase == FireDragonFight.Phase.SCORCH_STREAM || phase == FireDragonFight.Phase.TACKLE;
    // In cinematic phases the spread pose fades out as flying rises. For example, flying 0 gives
    // weight 1 and flying 1 gives 0.
    float cinematicWeight = cinematic ? 1f - flying : 0f;
    float walk = (1f - flying) * (1f - cinematicWeight);
    // The walk blend rises with speed and saturates at 0.25. For example, walkSpeed 0.1 gives 0.4.
    float ground = walk * clamp(walkSpeed * 4f);
    // The idle cycle repeats every 56 time units and the wing cycle every 32.
    float idle = time * (float) Math.PI / 28f;
    float wing = time * (float) Math.PI / 16f;

    // Dying overrides every other motion. The root rolls a quarter turn with an eased curve over
    // 25 ticks.
    if (deathTicks > 0) {
      int root = INDEX.get("root");
      local[root] = local[root].add(0, 0, 0, 0, 0, smooth(deathTicks / 25f) * (float) Math.PI / 2f);
      return local;
    }

    for (int i = 0; i < 6; i++) {
      // Each tail segment lags the previous one by 0.6 rad, forming a travelling wave. In flight,
      // its yaw amplitude grows from 0.075 at tail0 by 0.018 per segment.
      add(local, "tail" + i, 0, (float) Math.sin(idle - i * 0.6f) * 0.015f,
          (float) Math.sin(idle - i * 0.6f) * ((0.075f + i * 0.018f) * flying
              + 0.027f * (1f - flying)),
          (float) Math.sin(idle - i * 0.6f) * flying * 0.012f);
    }
    add(local, "bodyFront", 0, (float) Math.sin(wing - 0.2f) * cinematicWeight * 0.020f,
        (float) Math.sin(idle + 0.7f) * flying * 0.020f, 0);
    add(local, "bodyBack", 0, (float) Math.sin(wing - 0.65f) * cinematicWeight * 0.028f,
        (float) Math.sin(idle) * flying * 0.026f, 0);
    // If there is no limb movement, gait falls back to time so the legs still cycle.
    float gait = Math.abs(limbSwing) > 0.001f ? limbSwing * 0.65f : time * 0.14f;
    add(local, "body", (float) Math.sin(wing + 0.35f) * cinematicWeight * 0.55f, 0, 0, 0);
    for (int side : new int[] {-1, 1}) {
      String pre = side < 0 ? "right" : "left";
      // The left side runs half a cycle behind the right.
      float phase2 = side < 0 ? 0 : (float) Math.PI;
      float legSwing = (float) Math.sin(idle + phase2) * flying * 0.24f;
      add(local, pre + "Arm0", 0,
          legSwing + (float) Math.sin(gait + phase2) * ground * 0.42f + cinematicWeight * 0.48f, 0,
          side * flying * 0.13f);
      // The lower arm bends only on one half of the gait cycle, and the lower leg only on the
      // other half.
      add(local, pre + "Arm1", 0, 0.12f * flying
              + Math.max(0, -(float) Math.sin(gait + phase2)) * ground * 0.24f
              + cinematicWeight * 0.24f,
          0, 0);
      // The extra π puts each leg opposite its same-side arm, so diagonal limbs move together.
      add(local, pre + "Leg0", 0, -legSwing
              + (float) Math.sin(gait + phase2 + (float) Math.PI) * ground * 0.38f
              + cinematicWeight * 0.37f,
          0, side * flying * 0.08f);
      add(local, pre + "Leg1", 0, 0.08f * flying
              + Math.max(0, (float) Math.sin(gait + phase2)) * ground * 0.22f
              + cinematicWeight * 0.18f,
          0, 0);
    }
    int segment = 0;
    for (String bone : new String[] {"neck0", "neck1", "neck2", "head"}) {
      // Four bones each take a quarter of the clamped angle, so the whole chain turns by the full
      // amount. For example, headYaw 80 clamps to 65, giving 16.25° per bone.
      float share = 0.25f;
      add(local, bone, 0,
          rad(Math.max(-55, Math.min(55, headPitch))) * share
              + (float) Math.sin(idle + 0.8f - segment * 0.35f) * flying * 0.008f,
          -rad(Math.max(-65, Math.min(65, headYaw))) * share, 0);
      segment++;
    }
    int rootIndex = INDEX.get("root");
    // The body pitch comes in degrees, so it goes through rad.
    local[rootIndex] = local[rootIndex].add(0, 0, 0, rad(bodyPitch), 0, 0);
    if (phase == FireDragonFight.Phase.SCORCH_STREAM) {
      // The jaw eases open to 0.23 rad over the first 8 units of phaseT.
      add(local, "jaw", 0, -0.23f * smooth(phaseT / 8f), 0, 0);
      add(local, "bodyFront", 0, (float) Math.sin(time * 0.31f) * 0.008f, 0, 0);
    }
    for (int side : new int[] {-1, 1}) {
      String pre = side == 1 ? "L" : "R", wing2 = "wing" + pre, tip = "wing" + pre + "Tip";
      // Both wing bones must exist in the model, or the unboxing throws.
      int wingIndex = INDEX.get(wing2), tipIndex = INDEX.get(tip);
      // Folding is the opposite of the cinematic spread. Ordinary flight and walking both keep the
      // wings folded.
      float folded = 1f - cinematicWeight;
      float spread2 = (float) Math.sin(wing + 0.2f);
      float tipSpread = (float) Math.sin(wing - 0.6f);
      // A fully folded wing swings 1.47 rad toward the body on each side, mirrored by side.
      local[wingIndex] =
          local[wingIndex].add(0, 0, 0, folded * 0.05f, -side * folded * 1.47f,
              side * ((0.12f + spread2 * 0.50f) * cinematicWeight + 0.10f * folded));
      IceDragonRig.Transform scaledWing = local[wingIndex];
      // Folding also squashes the wing along its local z to 0.18, and this sets scale absolutely
      // rather than adding to it.
      local[wingIndex] = new IceDragonRig.Transform(scaledWing.x(), scaledWing.y(), scaledWing.z(),
          scaledWing.rx(), scaledWing.ry(), scaledWing.rz(), 1f, 1f, 1f - folded * 0.82f);
      local[tipIndex] = local[tipIndex].add(0, 0, 0, 0, 0,
          side * (0.08f + tipSpread * 0.27f) * cinematicWeight);
    }
    return local;
  }

  private static float clamp(float value) {
    return Math.max(0, Math.min(1, value));
  }

  /**
   * Smoothstep on the clamped value, 3v² - 2v³. For example, 0.5 maps to 0.5 and 0.25 to 0.156.
   */
  private static float smooth(float value) {
    value = clamp(value);
    return value * value * (3 - 2 * value);
  }

  /** Adds a vertical offset and a rotation to the bone's transform. */
  private static void add(IceDragonRig.Transform[] t, String b, float dy, float rx, float ry,
      float rz) {
    // Unknown bone names throw, since the null index cannot unbox.
    int i = INDEX.get(b);
    t[i] = t[i].add(0, dy, 0, rx, ry, rz);
  }

  /**
   * Builds model-space matrices in index order. Each parent must come before its children in the
   * bones array, or its matrix is still null.
   */
  public static Matrix4f[] matrices(IceDragonRig.Transform[] local) {
    Matrix4f[] out = new Matrix4f[local.length];
    for (int i = 0; i < out.length; i++) {
      var t = local[i];
      out[i] = PARENTS[i] < 0 ? new Matrix4f() : new Matrix4f(out[PARENTS[i]]);
      // Offsets are in pixels, so 16 pixels make one unit. Rotation is applied as Z, then Y, then
      // X, followed by scale.
      out[i].translate(t.x() / 16F, t.y() / 16F, t.z() / 16F)
          .rotateZYX(t.rz(), t.ry(), t.rx()).scale(t.sx(), t.sy(), t.sz());
    }
    return out;
  }

  /**
   * Maps a fixed point in head space, 1/16 below and 41/16 along negative z, into model space. The
   * full matrix chain is rebuilt on every call.
   */
  public static Vector3f localMouth(IceDragonRig.Transform[] pose) {
    return matrices(pose)[INDEX.get("head")].transformPosition(0, -0.0625F, -2.5625F,
        new Vector3f());
  }

  /**
   * Static-only holder, so it cannot be instantiated.
   */
  private WaterDragonRig() {}
}
