// Stand-in for the game's Level (the host is not available here): block states, block entities and biomes by position, entities by id.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.attribute.EnvironmentAttributeSystem;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ExplosionEvent;

/**
 * Blocks span heights -64 to 319. Sounds, particles and other effects are not simulated; the
 * members for them do nothing.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.fromNamespaceAndPath("minecraft", "overworld"));

    private static final Holder<Biome> BIOME = new Holder.Direct<>(new Biome());

    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<BlockPos, Holder<Biome>> biomes = new HashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    private final DamageSources damageSources = new DamageSources();
    private final RandomSource random = RandomSource.create();
    private final WorldBorder worldBorder = new WorldBorder(0.0, 0.0, 59_999_968.0);
    private final EnvironmentAttributeSystem environmentAttributes = new EnvironmentAttributeSystem();
    private final ResourceKey<Level> dimension;
    protected long gameTime;

    /**
     * A level of the overworld.
     */
    protected Level() {
        this(OVERWORLD);
    }

    protected Level(ResourceKey<Level> dimension) {
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public DimensionType dimensionType() {
        return new DimensionType(false);
    }

    /**
     * Whether this is a client's copy of the level; a level is the server's unless a client level
     * says otherwise.
     */
    public boolean isClientSide() {
        return false;
    }

    /**
     * The server that runs the level; a client's level has none.
     */
    public MinecraftServer getServer() {
        return null;
    }

    public long getGameTime() {
        return gameTime;
    }

    /**
     * The time of day in the overworld; the clock here is the game time.
     */
    public long getOverworldClockTime() {
        return gameTime;
    }

    public RandomSource getRandom() {
        return random;
    }

    /**
     * The server's difficulty; a level without a server is played on normal.
     */
    public Difficulty getDifficulty() {
        return getServer() == null ? Difficulty.NORMAL : getServer().getDifficulty();
    }

    public EnvironmentAttributeSystem environmentAttributes() {
        return environmentAttributes;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    @Override
    public int getMinY() {
        return -64;
    }

    @Override
    public int getMaxY() {
        return 319;
    }

    public boolean isInWorldBounds(BlockPos pos) {
        return pos.getY() >= getMinY() && pos.getY() <= getMaxY() && worldBorder.isWithinBounds(pos);
    }

    /**
     * Every chunk counts as loaded here.
     */
    public boolean hasChunkAt(BlockPos pos) {
        return true;
    }

    public LevelChunk getChunkAt(BlockPos pos) {
        return getChunk(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /**
     * A view of the chunk column with the block entities that stand in it.
     */
    public LevelChunk getChunk(int x, int z) {
        ChunkPos pos = new ChunkPos(x, z);
        Map<BlockPos, BlockEntity> inChunk = new HashMap<>();
        blockEntities.forEach((at, blockEntity) -> {
            if (ChunkPos.containing(at).equals(pos)) inChunk.put(at, blockEntity);
        });
        return new LevelChunk(this, pos, inChunk);
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Places the state; another block replaces the block entity with its own, if it has one, while a
     * new state of the same block keeps it. A changed state is told it was placed. Unless the flags
     * hold 16, each neighbour then updates its shape to the change and becomes what that gives.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        // Unlike the game, positions outside the height range are written too, and true is
        // returned even when the state is unchanged.
        BlockState previous = getBlockState(pos);
        if (!previous.is(state.getBlock())) {
            blockEntities.remove(pos);
            BlockEntity blockEntity = state.getBlock().newBlockEntity(pos, state);
            if (blockEntity != null) blockEntities.put(pos, blockEntity);
        }
        blocks.put(pos, state);
        if (state != previous) state.onPlace(this, pos, previous, false);
        if ((flags & 16) == 0) for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            BlockState old = getBlockState(neighbor);
            BlockState shaped = old.updateShape(this, this, neighbor, direction.getOpposite(), pos, state, random);
            // This recursion has no depth limit here; the game stops such chains after 512
            // updates.
            if (shaped != old) setBlock(neighbor, shaped, flags);
        }
        return true;
    }

    /**
     * Tells the neighbours of a changed block; neighbour updates are not simulated here.
     */
    public void updateNeighborsAt(BlockPos pos, Block block) {
    }

    /**
     * Asks for the block to be ticked later; scheduled ticks are not run here.
     */
    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
    }

    /**
     * Asks for the fluid to be ticked later; fluids do not flow here.
     */
    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
    }

    /**
     * The biome set at the position; elsewhere one plain biome without a name, since biomes are
     * generated terrain, which is not rebuilt.
     */
    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        return biomes.getOrDefault(pos, BIOME);
    }

    public void setBiome(BlockPos pos, Holder<Biome> biome) {
        biomes.put(pos, biome);
    }

    @Override
    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, pos.getX(), pos.getZ());
    }

    /**
     * One above the highest block that counts: any block for the world surface, blocks that stop
     * movement for the ocean floor, and those or fluids but not leaves for motion blocking.
     */
    @Override
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = getMaxY(); y >= getMinY(); y--) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockState state = getBlockState(pos);
            boolean solid = !state.getCollisionShape(this, pos).isEmpty();
            boolean counts = switch (type) {
                case WORLD_SURFACE_WG -> !state.isAir();
                case OCEAN_FLOOR_WG -> solid;
                case MOTION_BLOCKING_NO_LEAVES -> (solid || !state.getFluidState().isEmpty()) && !(state.getBlock() instanceof LeavesBlock);
            };
            if (counts) return y + 1;
        }
        return getMinY();
    }

    /**
     * Whether no block that stops movement overlaps the box.
     */
    public boolean noCollision(AABB box) {
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos);
            if (!shape.isEmpty() && shape.bounds().move(pos).intersects(box)) return false;
        }
        return true;
    }

    /**
     * Whether the entity would fit in the box; only blocks are in its way here.
     */
    public boolean noCollision(Entity entity, AABB box) {
        return noCollision(box);
    }

    /**
     * Walks the blocks on the segment in order and hits the first whose collision box the segment
     * crosses, at the face it enters; else misses where it was aimed.
     */
    public BlockHitResult clip(ClipContext context) {
        Vec3 from = context.from();
        Vec3 to = context.to();
        double[] start = { from.x, from.y, from.z };
        double[] delta = { to.x - from.x, to.y - from.y, to.z - from.z };
        int[] cell = { Mth.floor(from.x), Mth.floor(from.y), Mth.floor(from.z) };
        // The share of the segment at which it crosses into the next block along each axis.
        double[] next = new double[3];
        for (int axis = 0; axis < 3; axis++)
            next[axis] = delta[axis] == 0.0 ? Double.POSITIVE_INFINITY : (cell[axis] + (delta[axis] > 0.0 ? 1 : 0) - start[axis]) / delta[axis];
        while (true) {
            BlockPos pos = new BlockPos(cell[0], cell[1], cell[2]);
            VoxelShape shape = getBlockState(pos).getCollisionShape(this, pos);
            if (!shape.isEmpty()) {
                AABB box = shape.bounds().move(pos);
                Optional<Vec3> at = box.clip(from, to);
                if (at.isPresent()) return new BlockHitResult(at.get(), face(box, at.get(), delta), pos);
            }
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            // A miss always faces up here; the game gives the direction nearest the vector from
            // the end back to the start.
            if (next[axis] > 1.0) return BlockHitResult.miss(to, Direction.UP, BlockPos.containing(to.x, to.y, to.z));
            cell[axis] += delta[axis] > 0.0 ? 1 : -1;
            next[axis] += 1.0 / Math.abs(delta[axis]);
        }
    }

    /**
     * The face of the box a ray going along the delta entered at the point: the entry plane nearest it.
     */
    private static Direction face(AABB box, Vec3 at, double[] delta) {
        double x = delta[0] == 0.0 ? Double.POSITIVE_INFINITY : Math.abs(at.x - (delta[0] > 0.0 ? box.minX : box.maxX));
        double y = delta[1] == 0.0 ? Double.POSITIVE_INFINITY : Math.abs(at.y - (delta[1] > 0.0 ? box.minY : box.maxY));
        double z = delta[2] == 0.0 ? Double.POSITIVE_INFINITY : Math.abs(at.z - (delta[2] > 0.0 ? box.minZ : box.maxZ));
        if (x <= y && x <= z && x < Double.POSITIVE_INFINITY) return delta[0] > 0.0 ? Direction.WEST : Direction.EAST;
        if (y <= z && y < Double.POSITIVE_INFINITY) return delta[1] > 0.0 ? Direction.DOWN : Direction.UP;
        if (z < Double.POSITIVE_INFINITY) return delta[2] > 0.0 ? Direction.NORTH : Direction.SOUTH;
        return Direction.UP;
    }

    /**
     * Adds the entity unless a listener of the join event cancels it.
     */
    @Override
    public boolean addFreshEntity(Entity entity) {
        if (EntityJoinLevelEvent.BUS.post(new EntityJoinLevelEvent(entity, this, false))) return false;
        entities.put(entity.getId(), entity);
        return true;
    }

    /**
     * Takes the entity out of this level, as when it moves to another.
     */
    public void removeEntity(Entity entity) {
        entities.remove(entity.getId());
    }

    public Entity getEntity(int id) {
        return entities.get(id);
    }

    public Player getPlayerByUUID(UUID id) {
        for (Entity entity : entities.values())
            if (entity instanceof Player player && player.getUUID().equals(id)) return player;
        return null;
    }

    /**
     * The closest player within the distance of the entity, or null.
     */
    public Player getNearestPlayer(Entity entity, double distance) {
        Player nearest = null;
        double best = distance < 0.0 ? Double.MAX_VALUE : distance * distance;
        for (Entity candidate : entities.values()) {
            if (!(candidate instanceof Player player) || candidate.isRemoved()) continue;
            double squared = player.position().distanceToSqr(entity.position());
            // With <=, a tie goes to the later player and one exactly at the distance counts; the
            // game keeps the first one strictly closer.
            if (squared <= best) {
                best = squared;
                nearest = player;
            }
        }
        return nearest;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntitiesOfClass(type, area, entity -> true);
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values())
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(area) && filter.test(type.cast(entity))) found.add(type.cast(entity));
        return found;
    }

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    public void addParticle(ParticleOptions particle, double x, double y, double z, double speedX, double speedY, double speedZ) {
    }

    public void levelEvent(int type, BlockPos pos, int data) {
    }

    /**
     * Posts the explosion start event; unless a listener cancels it, the server hurts each living
     * entity within the radius, other than the source, that the calculator lets it damage: by four
     * times the radius at the centre, less the farther away. Blocks and fire are not touched here.
     */
    public void explode(Entity source, DamageSource damageSource, ExplosionDamageCalculator damageCalculator, Vec3 position, float radius,
            boolean fire, ExplosionInteraction interaction) {
        if (ExplosionEvent.Start.BUS.post(new ExplosionEvent.Start(this)) || !(this instanceof ServerLevel level)) return;
        Explosion explosion = new Explosion() {
        };
        // Unlike the game, no cover is weighed and nobody is knocked back; damage depends on
        // distance alone.
        for (LivingEntity entity : getEntitiesOfClass(LivingEntity.class, new AABB(position, position).inflate(radius))) {
            double distance = entity.position().distanceTo(position);
            if (entity != source && distance < radius && damageCalculator.shouldDamageEntity(explosion, entity))
                entity.hurtServer(level, damageSource, (float) (4.0 * radius * (1.0 - distance / radius)));
        }
    }

    public enum ExplosionInteraction {
        NONE
    }
}
