/*
 * Loads a dragon skeleton of nested cubes and a table of named poses from a bundled JSON resource
 * once, at class initialisation, then builds a per-frame pose for each fight phase. pose() starts
 * from the "ground" pose and layers full-pose blends, looping keyframe cycles, timed attack
 * sequences and small additive sine motions; companionPose() can then nudge head and jaw, and
 * matrices() turns the result into one matrix per cube. Every Transform[] is indexed in CUBES
 * order, and the depth-first load puts each parent before its children, which matrices() depends
 * on. CUBES, INDEX and POSES are shared by all calls and no method here writes them after loading.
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.util.Mth;
import org.joml.Matrix4f;

public final class FireDragonRig {
    public static final float SIZE_REDUCTION = 0.85F;
    public static final float ORIGINAL_RENDER_SIZE = 10F;
    public static final float SCALE = 2.8333333F;
    public static final List<Cube> CUBES;
    public static final Map<String, Integer> INDEX;
    public static final Map<String, Transform[]> POSES;

    /**
     * One bone of the skeleton: parent is the index of its parent cube in CUBES, or -1 for a root;
     * u and v come from txOffset, inflate from mcScale, and transform is the rest pose with
     * rotations already converted to radians.
     */
    public record Cube(String name, int parent, float[] dimensions, float[] offset, int u, int v, boolean mirror, float inflate, boolean hidden, Transform transform) {
    }

    /**
     * Local bone transform: translation in model pixels (matrices() divides by 16), rotation in
     * radians passed to rotateZYX, and per-axis scale.
     */
    public record Transform(float x, float y, float z, float rx, float ry, float rz, float sx, float sy, float sz) {
        /**
         * Position and scale blend linearly toward other, while each rotation takes the short way
         * round through angle(), so blending 3.0 toward -3.0 rad moves about +0.28 rad instead of
         * -6.0; alpha is not clamped here, callers clamp it.
         */
        public Transform mix(Transform other, float alpha) {
            return new Transform(lerp(x, other.x, alpha), lerp(y, other.y, alpha), lerp(z, other.z, alpha),
                    angle(rx, other.rx, alpha), angle(ry, other.ry, alpha), angle(rz, other.rz, alpha),
                    lerp(sx, other.sx, alpha), lerp(sy, other.sy, alpha), lerp(sz, other.sz, alpha));
        }

        /**
         * Offsets position and rotation only; scale is carried over unchanged, so additive layers
         * never stack scale.
         */
        public Transform add(float px, float py, float pz, float prx, float pry, float prz) {
            return new Transform(x + px, y + py, z + pz, rx + prx, ry + pry, rz + prz, sx, sy, sz);
        }
    }

    private FireDragonRig() {
    }

    static {
        // Any read failure, including a missing resource, becomes ExceptionInInitializerError, so
        // the class cannot be used at all without this file.
        try (InputStream stream = FireDragonRig.class.getClassLoader().getResourceAsStream("assets/essenceoflightning/models/entity/iceandfire_fire_dragon.json")) {
            if (stream == null) {
                throw new IOException("Missing original Fire Dragon rig");
            }

            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            List<Cube> cubes = new ArrayList<>();
            Map<String, Integer> index = new LinkedHashMap<>();
            // Top-level cubes are read with parent -1; read() recurses into children, filling
            // cubes and index in one pass.
            read(root.getAsJsonArray("cubes"), -1, cubes, index);
            CUBES = List.copyOf(cubes);
            INDEX = Map.copyOf(index);

            Map<String, Transform[]> poses = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("poses").entrySet()) {
                // Each pose gets one entry per cube, and a cube missing from the pose object keeps
                // its rest transform. Unlike cube rotations, pose rotations are stored exactly as
                // given, with no degree conversion.
                Transform[] values = new Transform[CUBES.size()];
                for (int i = 0; i < values.length; i++) {
                    Cube cube = CUBES.get(i);
                    JsonArray array = entry.getValue().getAsJsonObject().getAsJsonArray(cube.name);
                    values[i] = array == null ? cube.transform : new Transform(
                            floatAt(array, 0), floatAt(array, 1), floatAt(array, 2),
                            floatAt(array, 3), floatAt(array, 4), floatAt(array, 5),
                            floatAt(array, 6), floatAt(array, 7), floatAt(array, 8));
                }
                poses.put(entry.getKey(), values);
            }
            POSES = Map.copyOf(poses);
        } catch (IOException error) {
            throw new ExceptionInInitializerError(error);
        }
    }

    /**
     * Depth-first, pre-order walk: each cube takes id equal to the current list size before its
     * children are read, so every parent id is lower than its children's ids. A repeated name
     * overwrites the earlier INDEX entry while both cubes stay in the list, and each cube object
     * must carry a children array, even an empty one, since a missing one yields null here.
     */
    private static void read(JsonArray children, int parent, List<Cube> cubes, Map<String, Integer> index) {
        for (JsonElement element : children) {
            JsonObject value = element.getAsJsonObject();
            JsonArray position = value.getAsJsonArray("position");
            JsonArray rotation = value.getAsJsonArray("rotation");
            JsonArray scale = value.getAsJsonArray("scale");
            JsonArray tx = value.getAsJsonArray("txOffset");
            String name = value.get("name").getAsString();
            int id = cubes.size();
            index.put(name, id);
            cubes.add(new Cube(name, parent, vec(value, "dimensions"), vec(value, "offset"), tx.get(0).getAsInt(), tx.get(1).getAsInt(), value.get("txMirror").getAsBoolean(), value.get("mcScale").getAsFloat(), value.get("hidden").getAsBoolean(),
                    new Transform(floatAt(position, 0), floatAt(position, 1), floatAt(position, 2), radians(floatAt(rotation, 0)), radians(floatAt(rotation, 1)), radians(floatAt(rotation, 2)), floatAt(scale, 0), floatAt(scale, 1), floatAt(scale, 2))));
            read(value.getAsJsonArray("children"), id, cubes, index);
        }
    }

    private static float[] vec(JsonObject value, String key) {
        JsonArray array = value.getAsJsonArray(key);
        return new float[]{floatAt(array, 0), floatAt(array, 1), floatAt(array, 2)};
    }

    private static float floatAt(JsonArray array, int position) {
        return array.get(position).getAsFloat();
    }

    private static float radians(float degrees) {
        return degrees * Mth.PI / 180F;
    }

    private static float lerp(float from, float to, float alpha) {
        return from + (to - from) * alpha;
    }

    /**
     * Wraps the difference into [-π, π] before interpolating, so the rotation takes the shorter
     * arc. Java's % keeps the dividend's sign, hence both corrections: from 3.0 to -3.0 the delta
     * is -6.0, below -π, so it becomes about 0.28.
     */
    private static float angle(float from, float to, float alpha) {
        float delta = (to - from) % Mth.TWO_PI;
        if (delta > Mth.PI) {
            delta -= Mth.TWO_PI;
        }

        if (delta < -Mth.PI) {
            delta += Mth.TWO_PI;
        }
        return from + delta * alpha;
    }

    private static float clamp(float value) {
        return Math.max(0F, Math.min(1F, value));
    }

    /**
     * Smoothstep on the clamped input: 0 stays 0, 0.25 gives 0.156, 0.5 gives 0.5 and 1 gives 1,
     * with zero slope at both ends.
     */
    private static float ease(float value) {
        float alpha = clamp(value);
        return alpha * alpha * (3F - 2F * alpha);
    }

    /**
     * Moves every bone toward the named pose by the clamped weight; an unknown pose name leaves
     * output untouched.
     */
    private static void blend(Transform[] output, String pose, float weight) {
        Transform[] target = POSES.get(pose);
        if (target == null) {
            return;
        }

        for (int i = 0; i < output.length; i++) {
            output[i] = output[i].mix(target[i], clamp(weight));
        }
    }

    /**
     * Catmull-Rom curve through start (alpha 0) and end (alpha 1), shaped by the neighbour keys,
     * then clamped to 8% of the start-end span beyond either key so it cannot swing far past the
     * segment. For start 0 and end 1 the result stays within about -0.08 to 1.08.
     */
    private static float spline(float before, float start, float end, float after, float alpha) {
        float value = 0.5F * (
                2F * start
                        + (-before + end) * alpha
                        + (2F * before - 5F * start + 4F * end - after) * alpha * alpha
                        + (-before + 3F * start - 3F * end + after) * alpha * alpha * alpha);
        float overshoot = Math.abs(end - start) * 0.08F + 0.0001F;
        return Math.max(Math.min(start, end) - overshoot, Math.min(Math.max(start, end) + overshoot, value));
    }

    /**
     * Rewrites angle as the equivalent value within π of reference, so the four spline keys do not
     * jump across a full turn.
     */
    private static float near(float reference, float angle) {
        return angle(reference, angle, 1F);
    }

    private static Transform cubic(Transform before, Transform start, Transform end, Transform after, float alpha) {
        return new Transform(
                spline(before.x, start.x, end.x, after.x, alpha),
                spline(before.y, start.y, end.y, after.y, alpha),
                spline(before.z, start.z, end.z, after.z, alpha),
                spline(near(start.rx, before.rx), start.rx, near(start.rx, end.rx), near(start.rx, after.rx), alpha),
                spline(near(start.ry, before.ry), start.ry, near(start.ry, end.ry), near(start.ry, after.ry), alpha),
                spline(near(start.rz, before.rz), start.rz, near(start.rz, end.rz), near(start.rz, after.rz), alpha),
                spline(before.sx, start.sx, end.sx, after.sx, alpha),
                spline(before.sy, start.sy, end.sy, after.sy, alpha),
                spline(before.sz, start.sz, end.sz, after.sz, alpha));
    }

    /**
     * Maps a frame index, wrapping negatives, to the pose name plus a number counting from 1, so
     * index -1 in a 4-frame walk gives "walk4". Every numbered pose from 1 to frames must exist,
     * or the caller gets a null array.
     */
    private static Transform[] frame(String name, int index, int frames) {
        int position = Math.floorMod(index, frames);
        return POSES.get(name + (position + 1));
    }

    /**
     * Each frame lasts 10 ticks and the loop wraps even for negative ticks. For a 4-frame cycle at
     * ticks 25: frameTime 2.5, current 2, alpha 0.5, so the spline runs from "walk2" to "walk3"
     * with "walk1" and "walk4" as neighbours; the result is mixed into output by weight.
     */
    private static void cycle(Transform[] output, String name, int frames, float ticks, float weight) {
        float ticksPerFrame = 10F;
        float cycleTicks = frames * ticksPerFrame;
        float frameTime = ((ticks % cycleTicks) + cycleTicks) % cycleTicks / ticksPerFrame;
        int current = (int) frameTime;
        float alpha = frameTime - current;
        Transform[] before = frame(name, current - 2, frames);
        Transform[] start = frame(name, current - 1, frames);
        Transform[] end = frame(name, current, frames);
        Transform[] after = frame(name, current + 1, frames);
        for (int i = 0; i < output.length; i++) {
            output[i] = output[i].mix(cubic(before[i], start[i], end[i], after[i], alpha), weight);
        }
    }

    /**
     * Adds a vertical offset and rotation to a named bone; names not in the skeleton are skipped.
     */
    private static void add(Transform[] output, String name, float y, float rx, float ry, float rz) {
        Integer index = INDEX.get(name);
        if (index != null) {
            output[index] = output[index].add(0F, y, 0F, rx, ry, rz);
        }
    }

    // Stretches the 60-tick flight loop so its first 38% spans half of the animation cycle.
    private static float flightClock(float ticks) {
        float loopTicks = 60F;
        float loopTime = ((ticks % loopTicks) + loopTicks) % loopTicks;
        float loopPhase = loopTime / loopTicks;
        // At ticks 30 the phase 0.5 lies past 0.38 and eases to about 0.597, or 35.8 ticks; whole
        // loops are added back, so ticks 90 maps to 95.8 and the clock keeps rising across loops.
        float easedPhase = loopPhase < 0.38F
                ? loopPhase / 0.38F * 0.5F
                : 0.5F + (loopPhase - 0.38F) / 0.62F * 0.5F;
        return (float) Math.floor(ticks / loopTicks) * loopTicks + easedPhase * loopTicks;
    }

    /**
     * Adds sine motion with a 60-tick period on animationTicks; ticks here receives bodyTime and
     * walk receives the attack value from pose(). Sleeping and waking get none of it. In the air,
     * and never while aquatic, the body bobs and the wing arms and finger bones ripple with more
     * lag per finger.
     */
    private static void secondary(Transform[] output, FireDragonFight.Phase phase, float ticks, float animationTicks, float walk, boolean aquatic) {
        boolean aerial = !aquatic && (
                phase == FireDragonFight.Phase.FLYING
                        || phase == FireDragonFight.Phase.HOVER_BLAST
                        || phase == FireDragonFight.Phase.SCORCH_STREAM
                        || phase == FireDragonFight.Phase.TACKLE
        );
        if (phase != FireDragonFight.Phase.SLEEPING && phase != FireDragonFight.Phase.WAKING) {
            float wave = animationTicks * Mth.PI / 30F;
            float amount = clamp(walk * 4F);
            if (aerial) {
                add(output, "BodyUpper", (float) Math.sin(wave + 0.25F) * 0.36F, (float) Math.sin(wave) * 0.018F, 0F, (float) Math.sin(wave * 0.5F) * 0.008F);
                add(output, "BodyLower", 0F, (float) Math.sin(wave - 0.5F) * 0.025F, 0F, 0F);
                // side -1 picks the R bones and +1 the L bones, and multiplying by side mirrors
                // the sway between them.
                for (int side : new int[]{-1, 1}) {
                    String suffix = side < 0 ? "R" : "L";
                    add(output, "arm" + suffix + "2", 0F, 0F, side * (float) Math.sin(wave - 0.65F) * 0.045F, side * (float) Math.sin(wave - 0.65F) * 0.1F);
                    for (int finger = 1; finger <= 4; finger++) {
                        add(output, "finger" + suffix + finger + ".1", 0F, 0F, 0F, side * (float) Math.sin(wave - 0.9F - finger * 0.14F) * 0.035F);
                    }
                }
            }
            int segment = 0;
            for (String part : new String[]{"Tail1", "Tail2", "Tail3", "Tail4", "Tail5"}) {
                // Aerial tails sway at a fixed strength, ground tails scale with clamp(walk * 4);
                // strength grows 22% per segment, so Tail5 moves 1.88 times as much as Tail1.
                float force = (aerial ? 0.035F : 0.018F * amount) * (1F + segment * 0.22F);
                add(output, part, 0F, (float) Math.sin(wave - segment * 0.55F) * force * 0.45F, (float) Math.sin(wave * 0.78F - segment * 0.6F) * force, 0F);
                segment++;
            }
            if (phase == FireDragonFight.Phase.BITE) {
                // A sine hump over bodyTime 15 to 25, peaking at 20, leans the body during the
                // bite.
                float force = (float) Math.sin(Math.PI * clamp((ticks - 15F) / 10F));
                add(output, "BodyUpper", 0F, -force * 0.028F, 0F, 0F);
                add(output, "BodyLower", 0F, force * 0.025F, 0F, 0F);
            }
        }
    }

    /**
     * Plays the sequence on a scratch copy of the ground pose, then adds only the neck, head and
     * jaw difference from ground onto output, so the attack layers over whatever body and wings
     * are doing. Scale differences are dropped because add() keeps scale.
     */
    private static void relativeAttack(Transform[] output, float ticks, String[] frames, int[] durations) {
        Transform[] attack = POSES.get("ground").clone();
        sequence(attack, ticks, frames, durations);
        for (String name : new String[]{"Neck1", "Neck2", "Neck3", "Head", "HeadFront", "Jaw"}) {
            int index = INDEX.get(name);
            Transform value = attack[index];
            Transform rest = POSES.get("ground")[index];
            output[index] = output[index].add(value.x - rest.x, value.y - rest.y, value.z - rest.z, value.rx - rest.rx, value.ry - rest.ry, value.rz - rest.rz);
        }
    }

    /**
     * Each step eases from the previous pose, the first from ground, to its own over
     * durations[step] ticks and overwrites every bone of output; past the total it snaps to
     * ground. With bite durations 10, 5, 5, 10 and ticks 12, the second step eases 0.4 to 0.352
     * between bite1 and bite2. frames and durations must have equal length.
     */
    private static void sequence(Transform[] output, float ticks, String[] frames, int[] durations) {
        Transform[] start = POSES.get("ground");
        int elapsed = 0;
        for (int step = 0; step < frames.length; step++) {
            Transform[] target = POSES.get(frames[step]);
            if (ticks <= elapsed + durations[step]) {
                float alpha = ease((ticks - elapsed) / durations[step]);
                for (int i = 0; i < output.length; i++) {
                    output[i] = start[i].mix(target[i], alpha);
                }
                return;
            }
            start = target;
            elapsed += durations[step];
        }
        System.arraycopy(POSES.get("ground"), 0, output, 0, output.length);
    }

    /**
     * Exactly one base branch runs: sleep, waking, swimming when aquatic, one of the four flight
     * phases, or the ground walk plus a per-phase attack. A positive deathTick then blends to
     * "dead" over 20 ticks and returns; otherwise breathing bob, head look, tail sway, swipe drop,
     * breath jitter and secondary() are added in that order.
     */
    public static Transform[] pose(FireDragonFight.Phase phase, float bodyTime, float animationTicks, float walk, float attack, float yaw, float pitch, float deathTick, boolean aquatic) {
        Transform[] output = POSES.get("ground").clone();
        float attackAmount = clamp(attack * 4F);
        if (phase == FireDragonFight.Phase.SLEEPING) {
            blend(output, "sleeping", 1F);
        } else if (phase == FireDragonFight.Phase.WAKING) {
            // Sleeping fades out over 16 ticks. sequence() replaces every bone, so the blend is
            // applied again after it; this first call only matters while bodyTime is not yet
            // positive.
            blend(output, "sleeping", 1F - ease(bodyTime / 16F));
            if (bodyTime > 0F) {
                sequence(output, bodyTime, new String[]{"roar1", "roar2", "roar3", "ground"}, new int[]{10, 10, 10, 10});
            }
            blend(output, "sleeping", 1F - ease(bodyTime / 16F));
        } else if (aquatic) {
            blend(output, "flying", 1F);
            cycle(output, "swim", 4, animationTicks, 1F);
        } else if (phase == FireDragonFight.Phase.FLYING
                || phase == FireDragonFight.Phase.HOVER_BLAST
                || phase == FireDragonFight.Phase.SCORCH_STREAM
                || phase == FireDragonFight.Phase.TACKLE) {
            blend(output, phase == FireDragonFight.Phase.TACKLE ? "attack_tackle" : phase == FireDragonFight.Phase.HOVER_BLAST ? "hovering" : "flying", 1F);
            // Flight loop at 93% weight on the stretched clock, so part of the base pose still
            // shows.
            cycle(output, "flight", 6, flightClock(animationTicks), 0.93F);
            if (phase == FireDragonFight.Phase.HOVER_BLAST) {
                // bodyTime % 30 repeats the 30-tick charge sequence for as long as the hover
                // lasts.
                relativeAttack(output, bodyTime % 30F, new String[]{"attack_blast_charge1", "attack_blast_charge2", "attack_blast_charge3", "ground"}, new int[]{10, 10, 5, 5});
            }
            if (phase == FireDragonFight.Phase.SCORCH_STREAM) {
                // Capped at 20 ticks, the sequence ends on the breath pose and holds it instead of
                // snapping back to ground.
                relativeAttack(output, Math.min(20F, bodyTime), new String[]{"attack_stream_charge3", "attack_stream_breath"}, new int[]{10, 10});
            }
        } else {
            // The walk cycle is weighted by clamp(attack * 4), so 0.1 gives 0.4, and runs on walk
            // * 6 while walk is non-zero, otherwise on animationTicks. Phases that call sequence()
            // then overwrite it; only BREATHING and the default keep it.
            cycle(output, "walk", 4, Math.abs(walk) > 0.0001F ? walk * 6F : animationTicks, attackAmount);
            switch (phase) {
                case BITE -> sequence(output, bodyTime, new String[]{"bite1", "bite2", "bite3", "ground"}, new int[]{10, 5, 5, 10});
                case TAILWHACK -> sequence(output, bodyTime, new String[]{"tail1", "tail2", "tail3", "ground"}, new int[]{10, 10, 10, 10});
                case SHAKEPREY -> sequence(output, bodyTime, new String[]{"grab1", "grab2", "grab_shake1", "grab_shake2", "grab_shake3", "ground"}, new int[]{15, 10, 10, 10, 10, 10});
                case SWIPING -> sequence(output, bodyTime, new String[]{"wing_blast1", "wing_blast2", "wing_blast3", "wing_blast4", "wing_blast5", "wing_blast6", "wing_blast7", "ground"}, new int[]{5, 5, 5, 5, 5, 5, 5, 10});
                case FIRECHARGE -> sequence(output, bodyTime, new String[]{"attack_blast_charge1", "attack_blast_charge2", "attack_blast_charge3", "ground"}, new int[]{10, 10, 5, 5});
                case BREATHING -> {
                    // Charge pose over the first 10 ticks, then breath pose over the next 10; ease
                    // clamps, so the second blend has no effect before tick 10.
                    blend(output, "attack_blast_charge3", ease(bodyTime / 10F));
                    blend(output, "attack_stream_breath", ease((bodyTime - 10F) / 10F));
                }
                case ROARING -> sequence(output, bodyTime, new String[]{"epic_roar1", "epic_roar2", "epic_roar3", "epic_roar2", "epic_roar3", "ground"}, new int[]{10, 10, 10, 10, 10, 10});
                default -> {
                }
            }
        }

        if (deathTick > 0F) {
            blend(output, "dead", ease(deathTick / 20F));
            return output;
        }

        boolean sleeping = phase == FireDragonFight.Phase.SLEEPING;
        // Sleeping halves both the rate and the amplitude of the idle bob.
        float bodyRate = sleeping ? 0.025F : 0.05F;
        float bodyAmount = sleeping ? 0.25F : 0.5F;
        int body = INDEX.get("BodyUpper");
        output[body] = output[body].add(0F, (float) Math.sin(animationTicks * bodyRate) * bodyAmount * 1.3F, 0F, 0F, 0F, 0F);
        for (String name : new String[]{"ThighL", "ThighR", "armL1", "armR1"}) {
            int index = INDEX.get(name);
            output[index] = output[index].add(0F, -(float) Math.sin(animationTicks * bodyRate) * bodyAmount * 1.3F, 0F, 0F, 0F, 0F);
        }

        int segment = 0;
        // Pitch clamped to ±55° and yaw to ±38° are split in quarters over four bones, so yaw 60
        // gives 9.5° per bone and 38° in total; sleeping skips the look and keeps only the lagged
        // breathing nod.
        for (String part : new String[]{"Neck1", "Neck2", "Neck3", "Head"}) {
            int index = INDEX.get(part);
            output[index] = output[index].add(
                    0F, 0F, 0F,
                    (sleeping ? 0F : radians(Math.max(-55F, Math.min(55F, pitch))) / 4F) + (float) Math.sin(animationTicks * bodyRate - segment * 0.55F) * bodyAmount * -0.055F,
                    sleeping ? 0F : radians(Math.max(-38F, Math.min(38F, yaw))) / 4F,
                    0F);
            segment++;
        }

        segment = 0;
        for (String part : new String[]{"Tail1", "Tail2", "Tail3", "Tail4"}) {
            int index = INDEX.get(part);
            output[index] = output[index].add(0F, 0F, 0F,
                    (float) Math.sin(animationTicks * bodyRate - segment * 0.62F) * bodyAmount * 0.08F,
                    (float) Math.sin(animationTicks * bodyRate - segment * 0.62F) * bodyAmount * 0.12F,
                    0F);
            segment++;
        }

        if (phase == FireDragonFight.Phase.SWIPING) {
            // Body drop for the swipe: 0 before tick 5, 1 at 7.5, 4 from 10 to 30, 2 at 35 and 0
            // by 45; it is subtracted from BodyUpper's y.
            float rise = bodyTime < 5F ? 0F : bodyTime < 10F ? (bodyTime - 5F) / 5F * 2F : bodyTime < 30F ? 4F : bodyTime < 35F ? 4F - (bodyTime - 30F) / 5F * 2F : 2F * (1F - clamp((bodyTime - 35F) / 10F));
            output[body] = output[body].add(0F, -rise, 0F, 0F, 0F, 0F);
        }

        if (phase == FireDragonFight.Phase.BREATHING || phase == FireDragonFight.Phase.SCORCH_STREAM) {
            segment = 0;
            for (String part : new String[]{"Neck1", "Neck2", "Neck3", "Head"}) {
                int index = INDEX.get(part);
                output[index] = output[index].add(0F, 0F, 0F, 0F, (float) Math.sin(animationTicks * 0.455F + segment) * 0.01F, (float) Math.sin(animationTicks * 0.34F - segment * 0.45F) * 0.012F);
                segment++;
            }
        }

        secondary(output, phase, bodyTime, animationTicks, attack, aquatic);
        return output;
    }

    /**
     * Mutates and returns the given array: unless sleeping or biting, Head and Jaw get opposite
     * 0.035 rad pitch offsets.
     */
    public static Transform[] companionPose(Transform[] skeleton, FireDragonFight.Phase phase) {
        if (phase != FireDragonFight.Phase.SLEEPING && phase != FireDragonFight.Phase.BITE) {
            int head = INDEX.get("Head");
            int jaw = INDEX.get("Jaw");
            skeleton[head] = skeleton[head].add(0F, 0F, 0F, -0.035F, 0F, 0F);
            skeleton[jaw] = skeleton[jaw].add(0F, 0F, 0F, 0.035F, 0F, 0F);
        }
        return skeleton;
    }

    /**
     * Each bone copies its parent's finished matrix, which works because parents always precede
     * children, then applies its translation in sixteenths, its rotation and its scale. Root bones
     * also shift y down by 24 pixels.
     */
    public static Matrix4f[] matrices(Transform[] skeleton) {
        Matrix4f[] output = new Matrix4f[skeleton.length];
        for (int i = 0; i < output.length; i++) {
            Transform value = skeleton[i];
            int parent = CUBES.get(i).parent;
            output[i] = parent < 0 ? new Matrix4f() : new Matrix4f(output[parent]);
            output[i].translate(value.x / 16F, (value.y - (parent < 0 ? 24F : 0F)) / 16F, value.z / 16F)
                    .rotateZYX(value.rz, value.ry, value.rx)
                    .scale(value.sx, value.sy, value.sz);
        }
        return output;
    }
}
