/*
 * Runs gloom portals on the server: a wind charge that hits near an empty frame lights it and
 * records its anchor, and travel picks a destination for an entity standing in a portal block.
 * travel reuses the linked anchor when its frame still stands. Otherwise it takes the nearest
 * unlinked anchor within 128 blocks in the other dimension (gloom pairs with the overworld), or
 * builds a new frame with createExit. Then it pairs the two anchors and looks for a landing spot.
 * Every failure path sends a false result to the client and returns null. Anchors for every
 * dimension live in the overworld's data storage, so all dimensions share one record.
 */
package dev.konstantin.essenceoflightning;

import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.projectile.hurtingprojectile.windcharge.WindCharge;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.ProjectileImpactEvent;

public final class GloomPortals {
    public static final ResourceKey<Level> GLOOM = ResourceKey.create(
            Registries.DIMENSION,
            Identifier.fromNamespaceAndPath("essenceoflightning", "the_gloom")
    );

    private GloomPortals() {}

    private static GloomPortalData data(ServerLevel level) {
        // Always reads the overworld's storage, whichever level is passed, so anchors from both
        // dimensions sit in one list.
        return level.getServer().overworld().getDataStorage().computeIfAbsent(GloomPortalData.TYPE);
    }

    private static GloomPortalData.Anchor anchor(ServerLevel level, GloomFrame frame) {
        return new GloomPortalData.Anchor(level.dimension().identifier(), frame.bottom(), frame.axis());
    }

    public static void impact(ProjectileImpactEvent event) {
        // Only wind charges that hit a block on the server side count.
        if (!(event.getProjectile() instanceof WindCharge) || !(event.getProjectile().level() instanceof ServerLevel level)
                || !(event.getRayTraceResult() instanceof BlockHitResult result)) return;
        // Does nothing if another handler has already changed the impact result.
        if (event.getImpactResult() != ProjectileImpactEvent.ImpactResult.DEFAULT) return;
        // Frames are not lit when the gloom level is unavailable on this server, since no trip
        // could succeed.
        if (level.getServer().getLevel(GLOOM) == null) return;

        BlockPos impact = result.getBlockPos();
        // Scans the 3×3×3 blocks around the hit on both horizontal axes; the first frame found
        // whose filled() count is zero is lit and recorded, and the scan stops.
        for (BlockPos candidate : BlockPos.betweenClosed(impact.offset(-1, -1, -1), impact.offset(1, 1, 1))) {
            for (Direction.Axis axis : new Direction.Axis[]{Direction.Axis.X, Direction.Axis.Z}) {
                Optional<GloomFrame> frame = GloomFrame.find(level, candidate, axis);
                if (frame.isPresent() && frame.get().filled() == 0) {
                    frame.get().fill(level);
                    data(level).add(anchor(level, frame.get()));
                    level.playSound(null, impact, SoundEvents.WIND_CHARGE_BURST.value(),
                            SoundSource.BLOCKS, 1f, 0.8f);
                    return;
                }
            }
        }
    }

    private static Optional<GloomFrame> existing(ServerLevel level, GloomPortalData.Anchor anchor) {
        // An anchor outside the world border reads as gone, so callers drop it from the data.
        if (!level.getWorldBorder().isWithinBounds(anchor.bottom())) return Optional.empty();
        return GloomFrame.find(level, anchor.bottom(), anchor.axis())
                .filter(GloomFrame::complete);
    }

    public static TeleportTransition travel(ServerLevel level, Entity entity, BlockPos portalPos) {
        // The position must still hold a portal block, because its AXIS property decides which
        // frame orientation to search.
        if (!level.getBlockState(portalPos).is(EssenceOfLightning.GLOOM_PORTAL.get())) {
            return failed(entity);
        }
        Optional<GloomFrame> source = GloomFrame.find(level, portalPos,
                level.getBlockState(portalPos).getValue(GloomPortalBlock.AXIS))
                .filter(GloomFrame::complete);
        if (source.isEmpty()) return failed(entity);

        GloomPortalData data = data(level);
        GloomPortalData.Anchor sourceAnchor = anchor(level, source.get());
        // Records the source even if it was never recorded before, so the pairing below has an
        // anchor to use.
        data.add(sourceAnchor);

        Optional<GloomPortalData.Anchor> linked = data.linked(sourceAnchor);
        ServerLevel target = null;
        GloomFrame exit = null;
        if (linked.isPresent()) {
            target = level.getServer().getLevel(linked.get().key());
            if (target != null) exit = existing(target, linked.get()).orElse(null);
            // A linked exit whose level is missing or whose frame is no longer complete is removed
            // with its link, and the search below runs instead.
            if (exit == null) {
                data.remove(linked.get());
                target = null;
            }
        }
        if (target == null) {
            // Gloom sends entities to the overworld, and every other dimension sends them to
            // gloom.
            target = level.getServer().getLevel(level.dimension().equals(GLOOM)
                    ? Level.OVERWORLD : GLOOM);
            if (target == null) return failed(entity);
            ServerLevel destination = target;

            // The search point is the entity's x and z, clamped into the destination border, at
            // height 64, with no coordinate scaling between dimensions.
            BlockPos start = destination.getWorldBorder().clampToBounds(entity.getX(),
                    64, entity.getZ());
            // Keeps unlinked anchors in the destination dimension within 128 blocks (squared
            // distance at most 16384), nearest first; candidates whose frames no longer exist are
            // removed as the loop reaches them.
            List<GloomPortalData.Anchor> candidates = data.anchors().stream()
                    .filter(candidate -> candidate.key().equals(destination.dimension()))
                    .filter(candidate -> data.linked(candidate).isEmpty())
                    .filter(candidate -> candidate.bottom().distSqr(start) <= 128 * 128)
                    .sorted(Comparator.comparingDouble(candidate -> candidate.bottom()
                            .distSqr(start))).toList();
            for (GloomPortalData.Anchor candidate : candidates) {
                exit = existing(destination, candidate).orElse(null);
                if (exit != null) break;
                data.remove(candidate);
            }
            if (exit == null) exit = createExit(destination, start);
            if (exit == null) return failed(entity);
            // pair also drops any older link held by the source, so the source links only to this
            // exit.
            data.pair(sourceAnchor, anchor(destination, exit));
        }

        Optional<Vec3> spawn = landing(target, exit, entity);
        // If the exit has no standing room, a frame is built near its bottom; the anchors are
        // re-paired only when that new frame yields a landing.
        if (spawn.isEmpty()) {
            GloomFrame replacement = createExit(target, exit.bottom());
            if (replacement != null) {
                exit = replacement;
                spawn = landing(target, exit, entity);
                if (spawn.isPresent()) data.pair(sourceAnchor, anchor(target, exit));
            }
        }
        // Permission checks run last, after any frame building, so a refused trip can still leave
        // a new frame behind.
        if (spawn.isEmpty() || !level.isAllowedToEnterPortal(target) || !entity.canTeleport(level, target)) {
            return failed(entity);
        }
        // Arrives with zero velocity and the same rotation; after the move it plays the sound,
        // places a portal ticket, tells the client the trip succeeded and calls
        // GloomWitnessHome.arrived.
        return new TeleportTransition(target, spawn.get(), Vec3.ZERO, entity.getYRot(), entity.getXRot(),
                TeleportTransition.PLAY_PORTAL_SOUND.then(TeleportTransition.PLACE_PORTAL_TICKET)
                        .then(teleported -> { GloomPortalNetwork.show(teleported, true);
                            GloomWitnessHome.arrived(teleported); }));
    }

    /** Tells the client the trip failed and returns no transition. */
    private static TeleportTransition failed(Entity entity) {
        GloomPortalNetwork.show(entity, false);
        if (entity instanceof ServerPlayer player) {
            player.sendSystemMessage(Component.translatable("message.essenceoflightning.portal_blocked"), true);
        }
        return null;
    }

    static Optional<Vec3> landing(ServerLevel level, GloomFrame frame, Entity entity) {
        // Binds the general search to the level: a floor counts when the block below has a sturdy
        // top face, and a box counts when it lies inside the border and collides with nothing.
        return landing(frame, entity.getDimensions(entity.getPose()),
                position -> level.getBlockState(position.below()).isFaceSturdy(level, position.below(), Direction.UP),
                box -> level.getWorldBorder().isWithinBounds(box) && level.noCollision(entity, box));
    }

    static Optional<Vec3> landing(GloomFrame frame, EntityDimensions dimensions,
                                  Predicate<BlockPos> solid, Predicate<AABB> free) {
        // Tries the positive side of the bottom row first, then the negative side, one block off
        // perpendicular to the axis (south or north for X-axis frames, east or west otherwise).
        for (int side : new int[]{1, -1}) {
            for (int x = 0; x < frame.width(); x++) {
                BlockPos position = frame.at(x, 0).relative(
                        frame.axis() == Direction.Axis.X ? Direction.SOUTH : Direction.EAST, side);
                if (!solid.test(position)) continue;
                Vec3 spawn = Vec3.atBottomCenterOf(position);
                if (free.test(dimensions.makeBoundingBox(spawn))) return Optional.of(spawn);
            }
        }
        // Falls back to the frame's own bottom row only when neither side has a solid, free spot.
        for (int x = 0; x < frame.width(); x++) {
            BlockPos position = frame.at(x, 0);
            if (!solid.test(position)) continue;
            Vec3 spawn = Vec3.atBottomCenterOf(position);
            if (free.test(dimensions.makeBoundingBox(spawn))) return Optional.of(spawn);
        }
        return Optional.empty();
    }

    /**
     * Needs the padded box inside the border, a sturdy top face on every block of the 4×3 floor
     * under the site, and air in the four layers above that floor.
     */
    private static boolean clearSite(ServerLevel level, BlockPos lowerLeft) {
        if (!level.getWorldBorder().isWithinBounds(lowerLeft.offset(-2, -1, -2))
                || !level.getWorldBorder().isWithinBounds(lowerLeft.offset(3, 4, 2))) return false;
        for (int x = -1; x <= 2; x++) {
            for (int z = -1; z <= 1; z++) {
                BlockPos floor = lowerLeft.offset(x, -1, z);
                if (!level.getBlockState(floor).isFaceSturdy(level, floor, Direction.UP)) return false;
                for (int y = 0; y <= 3; y++) {
                    if (!level.getBlockState(lowerLeft.offset(x, y, z)).isAir()) return false;
                }
            }
        }
        return true;
    }

    /**
     * Lists the blocks the fallback in createExit may clear; any other block cancels the build.
     */
    private static boolean natural(ServerLevel level, BlockPos position) {
        BlockState state = level.getBlockState(position);
        return state.isAir()
                || state.is(EssenceOfLightning.GLOOM_DIRT.get())
                || state.is(EssenceOfLightning.GLOOM_STONE.get())
                || state.is(EssenceOfLightning.GLOOM_LOG.get())
                || state.is(EssenceOfLightning.GLOOM_LEAVES.get())
                || state.is(Blocks.STONE)
                || state.is(Blocks.DIRT)
                || state.is(Blocks.GRASS_BLOCK)
                || state.is(Blocks.NETHERRACK)
                || state.is(Blocks.SAND)
                || state.is(Blocks.GRAVEL)
                || state.is(BlockTags.LEAVES)
                || state.is(BlockTags.REPLACEABLE_BY_TREES);
    }

    static GloomFrame createExit(ServerLevel level, BlockPos origin) {
        BlockPos site = null;
        // Searches rings of radius 0, 4, 8, 12 and 16 in steps of 4 and stops at the first clear
        // site.
        for (int radius = 0; radius <= 16 && site == null; radius += 4) {
            for (int dx = -radius; dx <= radius && site == null; dx += 4) {
                for (int dz = -radius; dz <= radius && site == null; dz += 4) {
                    // Only ring perimeter points are visited; for example radius 8 tests the 16
                    // points where dx or dz is ±8.
                    if (radius > 0 && Math.abs(dx) != radius && Math.abs(dz) != radius) continue;
                    int x = origin.getX() + dx, z = origin.getZ() + dz;
                    // In dimensions with a ceiling each column is scanned from y 112 (or maxY - 5)
                    // down to y 8; elsewhere from 4 above the surface down 24 blocks, top first.
                    int top = level.dimensionType().hasCeiling()
                            ? Math.min(112, level.getMaxY() - 5)
                            : Math.min(level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) + 4,
                            level.getMaxY() - 5);
                    int bottom = level.dimensionType().hasCeiling()
                            ? Math.max(8, level.getMinY() + 1)
                            : Math.max(top - 24, level.getMinY() + 1);
                    for (int y = top; y >= bottom; y--) {
                        BlockPos candidate = new BlockPos(x, y, z);
                        if (clearSite(level, candidate)) {
                            site = candidate;
                            break;
                        }
                    }
                }
            }
        }
        if (site == null) {
            // With no clear site, forces one at the origin: y 64 under a ceiling, otherwise one
            // above the surface, clamped to the height limits.
            int y = level.dimensionType().hasCeiling()
                    ? 64 : level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, origin.getX(), origin.getZ()) + 1;
            y = Math.max(level.getMinY() + 2, Math.min(y, level.getMaxY() - 6));
            site = new BlockPos(origin.getX(), y, origin.getZ());
            if (!level.getWorldBorder().isWithinBounds(site.offset(-2, -1, -2))
                    || !level.getWorldBorder().isWithinBounds(site.offset(3, 4, 2))) return null;
            for (BlockPos position : BlockPos.betweenClosed(site.offset(-1, -1, -1), site.offset(2, 4, 1))) {
                // Returns null, leaving the world untouched, if any block in the 4×6×3 box from
                // the floor up is not natural.
                if (!natural(level, position)) return null;
            }
            for (BlockPos position : BlockPos.betweenClosed(site.offset(-1, 0, -1), site.offset(2, 4, 1))) {
                level.setBlock(position, Blocks.AIR.defaultBlockState(), 18);
            }
            // The carved area's floor becomes crying obsidian so the landing search finds solid
            // ground.
            for (int x = -1; x <= 2; x++) {
                for (int z = -1; z <= 1; z++) {
                    level.setBlock(site.offset(x, -1, z), Blocks.CRYING_OBSIDIAN.defaultBlockState(), 18);
                }
            }
        }

        // 2 wide, 3 tall interior with a crying obsidian border
        GloomFrame frame = new GloomFrame(site, Direction.Axis.X, 2, 3, 0);
        // Places the border where x is -1 or 2 or y is -1 or 3: a 4×5 ring of 14 blocks around the
        // 2×3 interior.
        for (int x = -1; x <= 2; x++) {
            for (int y = -1; y <= 3; y++) {
                if (x == -1 || x == 2
                        || y == -1 || y == 3) {
                    level.setBlock(frame.at(x, y), Blocks.CRYING_OBSIDIAN.defaultBlockState(), 18);
                }
            }
        }
        // The new frame is filled before it is returned, so it is already complete when callers
        // anchor it.
        frame.fill(level);
        return frame;
    }
}
