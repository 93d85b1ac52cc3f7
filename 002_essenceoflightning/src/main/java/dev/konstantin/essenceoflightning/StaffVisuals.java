/*
 * Draws staff particles on the server. A fire cast emits one flame burst, while life and ice casts
 * queue an expanding ring, a Wave, per level. The level tick draws each ring for 20 ticks and then
 * drops it. Ice hits get a one-off burst, and the player tick puts small particles at each hand
 * holding a staff every 10 ticks. The wave map is static state shared across levels, and clear
 * empties it.
 */
package dev.konstantin.essenceoflightning;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;

public final class StaffVisuals {
    /**
     * The shorter constructor picks radius 5 for life and 10 otherwise, matching the areas
     * StaffMagic affects.
     */
    public record Wave(Vec3 center, StaffItem.Kind kind, long started, double radius) {
        public Wave(Vec3 center, StaffItem.Kind kind, long started) { this(center, kind, started, kind == StaffItem.Kind.LIFE ? 5.0 : 10.0); }
    }
    /**
     * Each level's list is filled by cast and pruned in levelTick. A level with no waves left has
     * its entry removed.
     */
    private static final Map<ServerLevel, List<Wave>> WAVES = new ConcurrentHashMap<>();
    private static final BlockParticleOption ICE = new BlockParticleOption(ParticleTypes.BLOCK, Blocks.ICE.defaultBlockState());

    private StaffVisuals() {}
    public static void clear() { WAVES.clear(); }

    public static void cast(ServerLevel level, Player player, StaffItem.Kind kind) {
        if (kind == StaffItem.Kind.FIRE) {
            level.sendParticles(ParticleTypes.FLAME, player.getX(), player.getEyeY(), player.getZ(), 20, 0.3, 0.3, 0.3, 0.03);
            return;
        }
        WAVES.computeIfAbsent(level, ignored -> new ArrayList<>())
                .add(new Wave(player.position().add(0.0, 0.25, 0.0), kind, level.getGameTime(), kind == StaffItem.Kind.LIFE ? 5.0 : 10.0));
    }

    public static void iceHit(ServerLevel level, LivingEntity target) {
        level.sendParticles(ParticleTypes.SNOWFLAKE, target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(), 16, 0.4, 0.5, 0.4, 0.04);
        level.sendParticles(ICE, target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(), 12, 0.35, 0.45, 0.35, 0.03);
    }

    public static Vec3 ring(Wave wave, long now, int point) {
        // Progress is 0.05 on the start tick and reaches 1.0 nineteen ticks later. For example, 9
        // ticks in gives (9 + 1) / 20 = 0.5, so a 10-block ice ring sits 5 blocks out. The 24
        // points are 15 degrees apart, with a vertical wobble of at most 0.15 blocks.
        double progress = Math.min(1.0, Math.max(0.0, (now - wave.started() + 1L) / 20.0));
        double radius = progress * wave.radius(), angle = Math.PI * 2.0 * point / 24.0;
        return wave.center().add(Math.cos(angle) * radius, Math.sin(angle * 3.0 + progress * 3.0) * 0.15,
                Math.sin(angle) * radius);
    }

    public static void levelTick(TickEvent.LevelTickEvent.Post event) {
        if (!(event.level() instanceof ServerLevel level)) return;
        List<Wave> waves = WAVES.get(level);
        if (waves == null) return;
        long now = level.getGameTime();
        // Drops waves 20 or more ticks old and any with a start tick later than now. Each ring
        // therefore lives from its start tick to 19 ticks after it.
        waves.removeIf(wave -> now - wave.started() >= 20L || now < wave.started());
        // Ring particles are only emitted on every other tick.
        if (now % 2L == 0L) {
        // Points in unloaded chunks are skipped. Ice rings add block-ice particles at every third
        // point, 8 of the 24.
        for (Wave wave : waves) for (int point = 0; point < 24; point++) { Vec3 position = ring(wave, now, point); if (!level.hasChunkAt(BlockPos.containing(position))) continue; if (wave.kind() == StaffItem.Kind.LIFE) level.sendParticles(ParticleTypes.HEART, position.x, position.y + 0.35, position.z, 1, 0.05, 0.15, 0.05, 0.01); else { level.sendParticles(ParticleTypes.SNOWFLAKE, position.x, position.y + 0.1, position.z, 2, 0.12, 0.22, 0.12, 0.03); if (point % 3 == 0) level.sendParticles(ICE, position.x, position.y, position.z, 2, 0.15, 0.15, 0.15, 0.025); } }
        }
        if (waves.isEmpty()) WAVES.remove(level);
    }

    public static void playerTick(TickEvent.PlayerTickEvent.Post event) {
        Player player = event.player();
        if (!(player.level() instanceof ServerLevel level) || !player.isAlive() || player.isSpectator()
                || player.tickCount % 10 != 0) return;
        emitHeld(level, player, player.getMainHandItem(), player.getMainArm());
        // The off hand is always on the arm opposite the main arm.
        emitHeld(level, player, player.getOffhandItem(), player.getMainArm() == HumanoidArm.RIGHT ? HumanoidArm.LEFT : HumanoidArm.RIGHT);
    }

    private static void emitHeld(ServerLevel level, Player player, ItemStack stack, HumanoidArm side) {
        if (!(stack.getItem() instanceof StaffItem staff)) return;
        double yaw = Math.toRadians(player.getYRot());
        double sideways = side == HumanoidArm.RIGHT ? 1.0 : -1.0;
        // Moves 0.45 blocks forward along the yaw and 0.3 to the side at 65% of body height;
        // sideways is +1 for the right hand. For example, yaw 0, facing +z, puts a right hand at
        // (-0.3, 0.65h, 0.45).
        Vec3 hand = player.position().add(-Math.sin(yaw) * 0.45 + -Math.cos(yaw) * sideways * 0.3,
                player.getBbHeight() * 0.65, Math.cos(yaw) * 0.45 + -Math.sin(yaw) * sideways * 0.3);
        if (staff.kind() == StaffItem.Kind.LIFE) level.sendParticles(ParticleTypes.HEART, hand.x, hand.y, hand.z, 1, 0.03, 0.08, 0.03, 0.005);
        else if (staff.kind() == StaffItem.Kind.FIRE) level.sendParticles(ParticleTypes.FLAME, hand.x, hand.y, hand.z, 2, 0.05, 0.08, 0.05, 0.01);
        else level.sendParticles(ParticleTypes.SNOWFLAKE, hand.x, hand.y, hand.z, 2, 0.06, 0.1, 0.06, 0.01);
    }
}
