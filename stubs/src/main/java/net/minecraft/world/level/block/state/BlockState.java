// Stand-in for the game's BlockState (the host is not available here): a block and its property values.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.Codec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.InsideBlockEffectApplier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.ScheduledTickAccess;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * There is one state per block and combination of values, so states compare by identity.
 */
public final class BlockState {
    public static final Codec<BlockState> CODEC = new Codec<>();

    private static final VoxelShape EMPTY = new VoxelShape(null);

    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() {
        return block;
    }

    public boolean is(Block block) {
        return this.block == block;
    }

    /**
     * Whether the block is in the tag; data packs are not loaded here, so a tag holds only what
     * the stand-in puts into it (see Blocks).
     */
    public boolean is(TagKey<Block> tag) {
        return tag.contains(block);
    }

    public boolean isAir() {
        return block == Blocks.AIR || block == Blocks.CAVE_AIR;
    }

    public boolean hasProperty(Property<?> property) {
        return values.containsKey(property);
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("No property " + property.name() + " on this block");
        return (T) values.get(property);
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (getValue(property).equals(value)) return this;
        // A value outside the property's possible values is not rejected here, unlike the game,
        // which throws.
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return block.getStateDefinition().state(changed);
    }

    /**
     * The state with the property at its next possible value, the first after the last.
     */
    public <T extends Comparable<T>> BlockState cycle(Property<T> property) {
        List<T> possible = property.getPossibleValues();
        return setValue(property, possible.get((possible.indexOf(getValue(property)) + 1) % possible.size()));
    }

    /**
     * Runs the block's scheduled tick for this state.
     */
    public void tick(ServerLevel level, BlockPos pos, RandomSource random) {
        block.tick(this, level, pos, random);
    }

    public boolean isRandomlyTicking() {
        return block.properties.isRandomlyTicking();
    }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        block.randomTick(this, level, pos, random);
    }

    /**
     * Tells the block it was placed where the old state stood.
     */
    public void onPlace(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        block.onPlace(this, level, pos, oldState, movedByPiston);
    }

    /**
     * Tells the block an entity's box is inside it.
     */
    public void entityInside(Level level, BlockPos pos, Entity entity, InsideBlockEffectApplier effectApplier, boolean movementThisTick) {
        block.entityInside(this, level, pos, entity, effectApplier, movementThisTick);
    }

    /**
     * A player's use of the block, at the position the hit names, when no item acts on it.
     */
    public InteractionResult useWithoutItem(Level level, Player player, BlockHitResult hitResult) {
        return block.useWithoutItem(this, level, hitResult.getBlockPos(), player, hitResult);
    }

    /**
     * What this state becomes after its neighbour on the given side changed.
     */
    public BlockState updateShape(LevelReader level, ScheduledTickAccess ticks, BlockPos pos, Direction direction, BlockPos neighborPos,
            BlockState neighborState, RandomSource random) {
        return block.updateShape(this, level, ticks, pos, direction, neighborPos, neighborState, random);
    }

    public boolean hasBlockEntity() {
        return block.newBlockEntity(BlockPos.ZERO, this) != null;
    }

    public FluidState getFluidState() {
        return block.getFluidState(this);
    }

    /**
     * Air and liquids give way to a block placed into them.
     */
    public boolean canBeReplaced() {
        // Only air and liquids count here, while in the game blocks marked replaceable, such as
        // short grass, give way too.
        return isAir() || block instanceof LiquidBlock;
    }

    public boolean canSurvive(LevelReader level, BlockPos pos) {
        return block.canSurvive(this, level, pos);
    }

    public float getDestroySpeed(BlockGetter level, BlockPos pos) {
        return block.properties.destroyTime();
    }

    public VoxelShape getShape(BlockGetter level, BlockPos pos) {
        // Blocks get a null collision context here, where the game passes an empty one, so an
        // override that reads it fails.
        return isAir() ? EMPTY : block.getShape(this, level, pos, null);
    }

    /**
     * The shape unless the block lets entities through.
     */
    public VoxelShape getCollisionShape(BlockGetter level, BlockPos pos) {
        return block.properties.hasCollision() ? getShape(level, pos) : EMPTY;
    }

    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) {
        VoxelShape shape = getCollisionShape(level, pos);
        if (shape.isEmpty()) return false;
        AABB box = shape.bounds();
        return box.minX <= 0.0 && box.minY <= 0.0 && box.minZ <= 0.0 && box.maxX >= 1.0 && box.maxY >= 1.0 && box.maxZ >= 1.0;
    }

    /**
     * A face is sturdy when the block fills its whole cell.
     */
    public boolean isFaceSturdy(BlockGetter level, BlockPos pos, Direction direction) {
        // This needs a full collision cube, while the game checks only the given face, so a top
        // slab's upper face is sturdy there but not here.
        return isCollisionShapeFullBlock(level, pos);
    }
}
