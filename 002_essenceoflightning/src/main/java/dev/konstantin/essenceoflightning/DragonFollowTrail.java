/*
 * Records where an owner entity was on each tick and returns a follow point based on where it
 * stood DELAY ticks earlier, shifted back and sideways by the formation slot. Each call to sample
 * appends at most one sample per tick, trims the route, and reads the oldest kept sample. Samples
 * belong to one owner UUID, and the route resets when the owner changes. Until formation is
 * called, slot and count stay 0, which means a single follower directly behind.
 */
package dev.konstantin.essenceoflightning;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

final class DragonFollowTrail {
    static final int DELAY = 40;
    record Target(Vec3 position, Vec3 motion) { }
    private record Sample(int tick, Vec3 position, float yaw, Vec3 motion) { }
    private final ArrayDeque<Sample> route = new ArrayDeque<>();
    private UUID anchor;
    private int slot, count; private boolean assigned;
    void clear() { route.clear(); anchor = null; assigned = false; }
    boolean hasFormation() { return assigned; }
    void formation(int slot, int count) { this.slot = slot; this.count = count; assigned = true; }
    Target sample(Entity owner, int tick, double height) {
        if (!owner.getUUID().equals(anchor)) { route.clear(); anchor = owner.getUUID(); }
        Sample last = route.peekLast();
        if (last == null || last.tick() != tick) {
            // Motion is the average displacement per tick since the last sample, and Math.max(1,
            // …) keeps a repeated or backwards tick from dividing by zero or a negative. Jumps
            // faster than 4 blocks per tick (lengthSqr over 16) are stored as zero motion.
            Vec3 motion = last == null ? Vec3.ZERO : owner.position().subtract(last.position()).scale(1.0 / Math.max(1, tick - last.tick()));
            route.addLast(new Sample(tick, owner.position(), owner.getYRot(), motion.lengthSqr() > 16.0 ? Vec3.ZERO : motion));
        }
        // Keep only the newest sample that is at least DELAY ticks old at the head.
        while (route.size() > 1) {
            Iterator<Sample> iterator = route.iterator(); iterator.next();
            // Example at tick 100 (cutoff 60) with samples at 55, 60 and 61: the second sample,
            // 60, is not newer than 60, so 55 is dropped. The next second sample is 61, so the
            // loop stops with 60 at the head.
            if (iterator.next().tick() > tick - DELAY) break;
            route.removeFirst();
        }
        Sample trail = route.getFirst();
        double radians = Math.toRadians(trail.yaw());
        Vec3 forward = new Vec3(-Math.sin(radians), 0.0, Math.cos(radians));
        Vec3 side = new Vec3(-Math.cos(radians), 0.0, -Math.sin(radians));
        // Formation slots alternate left/right and step back one row per pair.
        double sideways = count <= 1 ? 0.0 : slot % 2 == 0 ? 6.0 : -6.0;
        int row = count <= 1 ? 0 : slot / 2;
        return new Target(trail.position().add(forward.scale(-(10.0 + row * 8.0))).add(side.scale(sideways)).add(0.0, height, 0.0), trail.motion());
    }
}
