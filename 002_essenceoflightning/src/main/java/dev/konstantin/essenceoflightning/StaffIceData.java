/*
 * Stores, per level, the blocks that the staff has turned into staff ice, together with each
 * block's original state and its thaw time. cover fills an exposed shell of blocks inside a sphere
 * and records each one through remember. thaw is then called with the game time to put back
 * expired entries. The map is saved and loaded through CODEC as a list of Frozen records, in
 * insertion order.
 */
package dev.konstantin.essenceoflightning;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;
import net.minecraft.world.phys.AABB;

public final class StaffIceData extends SavedData {
    public record Frozen(BlockPos pos, BlockState state, long until) {
        public static final Codec<Frozen> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                BlockPos.CODEC.fieldOf("pos").forGetter(Frozen::pos),
                BlockState.CODEC.fieldOf("state").forGetter(Frozen::state),
                Codec.LONG.fieldOf("until").forGetter(Frozen::until)).apply(instance, Frozen::new));
    }

    /**
     * Turns the saved list into an instance and back; when positions repeat, the later entry
     * overwrites the earlier one.
     */
    public static final Codec<StaffIceData> CODEC = Frozen.CODEC.listOf().fieldOf("blocks")
            .xmap(StaffIceData::new, data -> List.copyOf(data.blocks.values())).codec();
    public static final SavedDataType<StaffIceData> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("essenceoflightning", "staff_ice"),
            StaffIceData::new, CODEC, null);
    private final Map<BlockPos, Frozen> blocks = new LinkedHashMap<>();

    public StaffIceData() { this(List.of()); }
    public StaffIceData(List<Frozen> values) { for (Frozen value : values) blocks.put(value.pos(), value); }
    public List<Frozen> snapshots() { return List.copyOf(blocks.values()); }
    public static StaffIceData get(ServerLevel level) {
        return level.getDataStorage().computeIfAbsent(TYPE);
    }

    /**
     * Refuses air, blocks with block entities, two-part blocks such as doors and beds, and the
     * listed indestructible or portal blocks.
     */
    public static boolean allowed(BlockState state) {
        return !state.isAir() && !state.hasBlockEntity()
                && !state.hasProperty(BlockStateProperties.DOUBLE_BLOCK_HALF)
                && !state.hasProperty(BlockStateProperties.BED_PART)
                && !state.is(Blocks.BEDROCK) && !state.is(Blocks.BARRIER)
                && !state.is(Blocks.END_PORTAL) && !state.is(Blocks.NETHER_PORTAL)
                && !state.is(EssenceOfLightning.GLOOM_PORTAL.get()) && !state.is(Blocks.END_PORTAL_FRAME);
    }

    /**
     * The first recorded state is kept, so freezing a position again never replaces the original
     * block with ice. The thaw time only grows: an existing 500 with a new 300 stays 500.
     */
    public void remember(BlockPos pos, BlockState state, long until) {
        Frozen previous = blocks.get(pos);
        blocks.put(pos.immutable(), new Frozen(pos.immutable(),
                previous == null ? state : previous.state(), Math.max(until, previous == null ? until : previous.until())));
        setDirty();
    }

    /**
     * Returns how many blocks were turned into ice; refreshing ice that is already tracked does
     * not count.
     */
    public int cover(ServerLevel level, BlockPos center, int radius, long until) {
        int changed = 0;
        // Entities are collected once, from a box two blocks larger than the radius, and then
        // tested against each cell.
        List<LivingEntity> actors = level.getEntitiesOfClass(LivingEntity.class,
                new AABB(center).inflate(radius + 2), actor -> actor.isAlive());
        for (BlockPos pos : BlockPos.betweenClosed(center.offset(-radius, -radius, -radius),
                center.offset(radius, radius, radius))) {
            // Keeps the sphere only: with radius 2, an offset of (2,0,0) has distance squared 4
            // and is kept, while (2,1,0) has 5 and is skipped.
            if (pos.distSqr(center) > radius * radius || !level.hasChunkAt(pos) || !level.isInWorldBounds(pos)) continue;
            AABB cell = new AABB(pos);
            // never encase a living entity
            if (actors.stream().anyMatch(actor -> actor.getBoundingBox().intersects(cell))) continue;
            BlockState state = level.getBlockState(pos);
            // Staff ice that this data does not track is left alone, so no stored original state
            // is ever overwritten by ice.
            if (state.is(EssenceOfLightning.STAFF_ICE.get())) {
                if (blocks.containsKey(pos)) remember(pos, state, until);
                continue;
            }
            // Because && binds tighter than ||, a block is skipped if it is refused, unbreakable
            // (destroy speed below 0), or neither a full collision block nor holding fluid. This
            // lets fluid blocks through.
            if (!allowed(state) || state.getDestroySpeed(level, pos) < 0
                    || !state.isCollisionShapeFullBlock(level, pos) && state.getFluidState().isEmpty()) continue;
            boolean exposed = false;
            // A block freezes only if at least one loaded neighbour is air, so the ice forms a
            // surface layer rather than a solid mass.
            for (Direction direction : Direction.values()) {
                BlockPos neighbor = pos.relative(direction);
                if (level.hasChunkAt(neighbor) && level.getBlockState(neighbor).isAir()) { exposed = true; break; }
            }
            if (!exposed) continue;
            remember(pos, state, until);
            // UPDATE_CLIENTS sends the change to clients without updating neighbours.
            level.setBlock(pos, EssenceOfLightning.STAFF_ICE.get().defaultBlockState(), Block.UPDATE_CLIENTS);
            changed++;
        }
        return changed;
    }

    public void thaw(ServerLevel level, long gameTime) {
        ArrayList<BlockPos> neighborUpdates = new ArrayList<>();
        Iterator<Frozen> iterator = blocks.values().iterator();
        while (iterator.hasNext()) {
            Frozen frozen = iterator.next();
            // Entries in unloaded chunks stay in the map and are checked again on a later call.
            if (frozen.until() > gameTime || !level.hasChunkAt(frozen.pos())) continue;
            // If the ice was already replaced, the entry is dropped without touching the current
            // block.
            if (level.getBlockState(frozen.pos()).is(EssenceOfLightning.STAFF_ICE.get())) {
                level.setBlock(frozen.pos(), frozen.state(), Block.UPDATE_CLIENTS);
                neighborUpdates.add(frozen.pos());
            }
            iterator.remove();
            setDirty();
        }
        // Neighbour updates wait until all expired blocks are restored, so they see the final
        // states. Restored fluids get a scheduled tick so they start flowing again.
        for (BlockPos pos : neighborUpdates) {
            BlockState state = level.getBlockState(pos);
            level.updateNeighborsAt(pos, state.getBlock());
            FluidState fluid = state.getFluidState();
            if (!fluid.isEmpty()) level.scheduleTick(pos, fluid.getType(), fluid.getType().getTickDelay(level));
        }
    }
}
