// Stand-in for the game's ServerLevel (the host is not available here): a level its server ticks, with its saved data.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.ticks.LevelTicks;
import net.minecraftforge.event.TickEvent;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkSource = new ServerChunkCache();
    private final StructureManager structureManager = new StructureManager();
    private final GameRules gameRules = new GameRules();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final FeatureFlagSet enabledFeatures = new FeatureFlagSet();
    private final LevelTicks<Block> blockTicks = new LevelTicks<>();

    public ServerLevel(MinecraftServer server) {
        this(server, Level.OVERWORLD);
    }

    /**
     * The level of a dimension, which becomes the server's level of that dimension.
     */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension);
        this.server = server;
        server.addLevel(this);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    /**
     * The world seed; no world is generated from it here.
     */
    @Override
    public long getSeed() {
        return 0L;
    }

    @Override
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) {
        return new DifficultyInstance();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public FeatureFlagSet enabledFeatures() {
        return enabledFeatures;
    }

    /**
     * The blocks waiting for a scheduled tick.
     */
    public LevelTicks<Block> getBlockTicks() {
        return blockTicks;
    }

    public RecipeManager recipeAccess() {
        return server.getRecipeManager();
    }

    /**
     * Night by the overworld clock: from 13000 up to 23000 of each 24000 ticks.
     */
    public boolean isDarkOutside() {
        long time = Math.floorMod(getOverworldClockTime(), 24_000L);
        return time >= 13_000L && time < 23_000L;
    }

    /**
     * Whether the entities of the packed chunk position are loaded; every chunk is, here.
     */
    public boolean areEntitiesLoaded(long chunkPos) {
        return true;
    }

    public boolean isAllowedToEnterPortal(Level target) {
        return true;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities.values())
            if (entity instanceof ServerPlayer player && !player.isRemoved()) players.add(player);
        return players;
    }

    public Iterable<Entity> getAllEntities() {
        return List.copyOf(entities.values());
    }

    public Entity getEntity(UUID id) {
        for (Entity entity : entities.values())
            if (entity.getUUID().equals(id)) return entity;
        return null;
    }

    /**
     * Adds the entity and everything riding it; true if all of them were added.
     */
    public boolean tryAddFreshEntityWithPassengers(Entity entity) {
        // The game adds none of them when any is already in the level; here each is added on its
        // own.
        boolean added = addFreshEntity(entity);
        for (Entity passenger : entity.getPassengers()) added &= tryAddFreshEntityWithPassengers(passenger);
        return added;
    }

    /**
     * Shows particles to the players near them; particles are not drawn here, so none are sent.
     */
    public int sendParticles(ParticleOptions particle, double x, double y, double z, int count, double spreadX, double spreadY, double spreadZ,
            double speed) {
        return 0;
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        blockTicks.schedule(pos, block, gameTime + delay);
    }

    /**
     * One server tick: the clock moves on, the level tick event fires before and after the due
     * block ticks, the random ticks and every entity's tick (from where it stood last tick), and
     * removed entities leave the level.
     * A randomly ticking block gets a random tick with a chance of 3 in 4096 a tick, as if three
     * blocks of each 16-block cube were picked. After its tick, an entity is inside each block its
     * box reaches into.
     */
    public void tick() {
        gameTime++;
        TickEvent.LevelTickEvent.Pre.BUS.post(new TickEvent.LevelTickEvent.Pre(this));
        for (Map.Entry<BlockPos, Block> tick : blockTicks.takeDue(gameTime))
            if (getBlockState(tick.getKey()).is(tick.getValue())) getBlockState(tick.getKey()).tick(this, tick.getKey(), getRandom());
        List<BlockPos> randomTicks = new ArrayList<>();
        blocks.forEach((pos, state) -> {
            // Fixed at 3 here, while the game takes the count from the random tick speed game
            // rule.
            if (state.isRandomlyTicking() && getRandom().nextInt(4096) < 3) randomTicks.add(pos);
        });
        for (BlockPos pos : randomTicks) getBlockState(pos).randomTick(this, pos, getRandom());
        for (Entity entity : List.copyOf(entities.values())) {
            if (!entity.isRemoved()) {
                entity.setOldPosAndRot();
                entity.tick();
            }
            if (!entity.isRemoved() && entity.level() == this) inside(entity);
        }
        entities.values().removeIf(Entity::isRemoved);
        TickEvent.LevelTickEvent.Post.BUS.post(new TickEvent.LevelTickEvent.Post(this));
    }

    /**
     * Each block the entity's box reaches into, not only touches, gets the entity inside it.
     */
    private void inside(Entity entity) {
        AABB box = entity.getBoundingBox().deflate(1.0E-7);
        for (BlockPos pos : BlockPos.betweenClosed(BlockPos.containing(box.minX, box.minY, box.minZ), BlockPos.containing(box.maxX, box.maxY, box.maxZ))) {
            BlockState state = getBlockState(pos);
            if (!state.isAir()) state.entityInside(this, pos, entity, null, true);
        }
    }
}
