package dev.konstantin.essenceoflightning;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerContainerEvent;
import net.minecraftforge.event.level.BlockEvent;

/**
 * Invisible anchor for a cursed chest. Opening the chest wakes the nearby stone
 * guardians, spawns a ghost and bars the exit opening with iron bars until all
 * guards have fallen or {@link #SEAL_TICKS} have passed. Barrel treasures only
 * spawn the ghost, and not at all on peaceful.
 *
 * <p>The entity records which blocks the bars replaced and puts them back when
 * the encounter ends.</p>
 */
public final class CursedTreasure extends Entity {
    /** How long the room stays barred if the guardians are not dealt with: 20 s. */
    public static final int SEAL_TICKS = 20 * 20;

    /**
     * Null until configure or a save that stored it; trigger refuses to run while it is null.
     */
    private BlockPos chest;
    private BlockPos exit;
    private BlockPos ghostPoint;
    private Direction side = Direction.SOUTH;
    private boolean triggered;
    private boolean active;
    /** Barrel chests: a ghost-only encounter with no bars and no guardians. */
    private boolean ghostOnly;
    /** Game time (gameTime) at which the bars fall regardless of the fight. */
    private long deadline;
    private UUID ghost;
    /**
     * Insertion order is kept so the bars are saved and put back in the order they were placed.
     */
    private final Map<BlockPos, BlockState> replaced = new LinkedHashMap<>();
    /**
     * Holds the woken guardians and the ghost; the encounter clears only when every listed id has
     * died.
     */
    private final Set<UUID> guards = new HashSet<>();

    public CursedTreasure(EntityType<? extends CursedTreasure> type, Level level) {
        super(type, level);
        this.setInvisible(true);
        this.setNoGravity(true);
        this.noPhysics = true;
    }

    /**
     * @param chest      the treasure chest the player opens
     * @param exit       the block in the exit opening that gets barred
     * @param ghostPoint a stored reference point for the ghost
     */
    public void configure(BlockPos chest, BlockPos exit, BlockPos ghostPoint, Direction side) {
        // Stored as immutable copies, so a caller's mutable position changing later cannot move
        // the anchor.
        this.chest = chest.immutable();
        this.exit = exit.immutable();
        this.ghostPoint = ghostPoint.immutable();
        this.side = side;
        // Centres the anchor on the chest block, e.g. chest (10, 64, -3) puts it at (10.5, 64,
        // -2.5), within the 3-block search in opened.
        this.snapTo(chest.getX() + 0.5D, chest.getY(), chest.getZ() + 0.5D, 0.0F, 0.0F);
    }

    /** A special barrel chest: ghost-only, no bars, no guardians. */
    public void configureBarrel(BlockPos chest) {
        // The exit and ghost point collapse onto the chest; the bars loop is never reached for a
        // barrel because trigger returns first.
        configure(chest, chest, chest, Direction.SOUTH);
        this.ghostOnly = true;
    }

    public boolean ghostOnly() {
        return ghostOnly;
    }

    public boolean triggered() {
        return triggered;
    }

    public boolean active() {
        return active;
    }

    public BlockPos chest() {
        return chest;
    }

    /**
     * Wakes the room: a barrel only spawns the ghost; otherwise the guardians wake
     * and the exit is barred for up to {@link #SEAL_TICKS} ticks. Triggers at most
     * once per treasure; on peaceful the ghost-only version does not happen.
     */
    public boolean trigger(Player player) {
        // Creative and spectator players are ignored, and on the client this always returns false,
        // so only the server state changes.
        if (triggered || chest == null || !(level() instanceof ServerLevel server)
                || player.isCreative() || player.isSpectator()) {
            return false;
        }
        // Leaves triggered false, so the same barrel can still fire later if the difficulty is
        // raised.
        if (ghostOnly && server.getDifficulty() == Difficulty.PEACEFUL) {
            return false;
        }
        // Set before anything spawns, so a second call during this one (say from an open and a
        // break together) returns early.
        triggered = true;
        active = true;
        // Measured in game time, so the deadline still holds after a save and reload; e.g. game
        // time 1000 gives a deadline of 1400.
        deadline = server.getGameTime() + SEAL_TICKS;
        if (!ghostOnly) {
            // Guardians near the chest wake up and count toward the encounter.
            AABB around = new AABB(chest).inflate(24.0D);
            for (StoneGuardian guard : server.getEntitiesOfClass(StoneGuardian.class, around, Entity::isAlive)) {
                guard.awaken(player);
                guards.add(guard.getUUID());
            }
        }
        // The ghost rises from the chest.
        TreasureGhost treasureGhost = EssenceOfLightning.TREASURE_GHOST.get().create(server, EntitySpawnReason.TRIGGERED);
        // On peaceful the guardians still wake and the bars still go up; only the ghost is
        // skipped.
        if (treasureGhost != null && server.getDifficulty() != Difficulty.PEACEFUL) {
            treasureGhost.spawnFromChest(chest, player);
            // The ghost is counted as a guard only if it actually entered the world, so a rejected
            // spawn cannot hold the room shut.
            if (server.addFreshEntity(treasureGhost)) {
                ghost = treasureGhost.getUUID();
                guards.add(ghost);
            }
        }
        if (ghostOnly) {
            // Scare only — no locks to clean up, so the encounter ends as it starts.
            active = false;
            server.playSound(null, chest, SoundEvents.VEX_CHARGE, SoundSource.HOSTILE, 1.0F, 0.6F);
            return true;
        }
        // Bars across the exit opening: 3 wide, 3 tall, only in empty air.
        for (int across = -1; across <= 1; across++) {
            for (int up = 0; up < 3; up++) {
                // Runs across the side axis one block either way of the exit, from the exit height
                // up two blocks: a 3 by 3 grid.
                BlockPos pos = exit.relative(side, across).above(up);
                // Unloaded positions are skipped rather than read, so reading them does not force
                // chunks to load.
                if (!server.hasChunkAt(pos)) {
                    continue;
                }
                BlockState current = server.getBlockState(pos);
                // Never places bars inside a living entity or over a solid block, so an opening
                // can be only partly barred.
                if (!current.isAir() || !server.getEntitiesOfClass(LivingEntity.class, new AABB(pos), Entity::isAlive).isEmpty()) {
                    continue;
                }
                // Recorded before the bars go in, so restore knows every block it changed.
                replaced.put(pos, current);
                // UPDATE_ALL updates neighbours and sends the change to clients.
                server.setBlock(pos, Blocks.IRON_BARS.defaultBlockState(), Block.UPDATE_ALL);
            }
        }
        server.playSound(null, chest, SoundEvents.VEX_CHARGE, SoundSource.HOSTILE, 1.0F, 0.6F);
        player.sendOverlayMessage(Component.translatable("message.essenceoflightning.cursed_treasure"));
        return true;
    }

    /** Puts the barred opening back the way it was — only ever air went behind bars. */
    public void restore() {
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        for (var entry : replaced.entrySet()) {
            // A bar a player already broke or replaced is left alone rather than overwritten.
            if (!server.hasChunkAt(entry.getKey()) || !server.getBlockState(entry.getKey()).is(Blocks.IRON_BARS)) {
                continue;
            }
            server.setBlock(entry.getKey(), entry.getValue(), Block.UPDATE_ALL);
        }
        // Entries in unloaded chunks are kept so a later restore can finish them; active stays
        // true until all are gone.
        replaced.entrySet().removeIf(e -> server.hasChunkAt(e.getKey()));
        if (replaced.isEmpty()) {
            active = false;
        }
    }

    @Override
    public void tick() {
        super.tick();
        if (!(level() instanceof ServerLevel server)) {
            return;
        }
        tickEncounter(server);
    }

    /** The seal clock and guard poll. */
    void tickEncounter(ServerLevel server) {
        if (!active) {
            return;
        }
        // An empty guard set never counts as cleared here, so a room with no guards waits for the
        // deadline.
        boolean cleared = !guards.isEmpty() && guards.stream().allMatch(id -> {
            Entity entity = server.getEntity(id);
            // An id whose entity is not loaded (null) counts as not dead, so an unloaded guard
            // keeps the room shut.
            return entity != null && !entity.isAlive();
        });
        // The death handler delivers most kills; every 10 ticks the poll also drops
        // guards that are still present but no longer alive.
        if (!cleared && tickCount % 10 == 0) {
            guards.removeIf(id -> {
                Entity entity = server.getEntity(id);
                return entity != null && !entity.isAlive();
            });
            cleared = guards.isEmpty();
        }
        // Runs on every tick after the deadline until restore empties replaced and clears active.
        if (server.getGameTime() >= deadline || cleared) {
            restore();
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // The anchor takes no damage, so it cannot be killed and the bars always have something to
        // restore them.
        return false;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putBoolean("GhostOnly", ghostOnly);
        output.putBoolean("Triggered", triggered);
        output.putBoolean("Active", active);
        output.putLong("Deadline", deadline);
        if (chest != null) {
            output.store("Chest", BlockPos.CODEC, chest);
        }
        if (exit != null) {
            output.store("Exit", BlockPos.CODEC, exit);
        }
        if (ghostPoint != null) {
            output.store("GhostPoint", BlockPos.CODEC, ghostPoint);
        }
        // Saved by enum name; readAdditionalSaveData falls back to SOUTH on a missing or unknown
        // name.
        output.putString("Side", side.name());
        if (ghost != null) {
            output.store("Ghost", UUIDUtil.CODEC, ghost);
        }
        ValueOutput.TypedOutputList<UUID> guardList = output.list("Guards", UUIDUtil.CODEC);
        for (UUID id : guards) {
            guardList.add(id);
        }
        ValueOutput.ValueOutputList barList = output.childrenList("Replaced");
        for (var entry : replaced.entrySet()) {
            ValueOutput bar = barList.addChild();
            bar.store("Pos", BlockPos.CODEC, entry.getKey());
            bar.store("State", BlockState.CODEC, entry.getValue());
        }
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        ghostOnly = input.getBooleanOr("GhostOnly", false);
        triggered = input.getBooleanOr("Triggered", false);
        active = input.getBooleanOr("Active", false);
        deadline = input.getLongOr("Deadline", 0L);
        this.chest = input.read("Chest", BlockPos.CODEC).orElse(null);
        this.exit = input.read("Exit", BlockPos.CODEC).orElse(null);
        // Older saves without a ghost point fall back to the chest position.
        this.ghostPoint = input.read("GhostPoint", BlockPos.CODEC).orElse(this.chest);
        try {
            this.side = Direction.valueOf(input.getStringOr("Side", "SOUTH"));
        } catch (IllegalArgumentException ignored) {
            this.side = Direction.SOUTH;
        }
        this.ghost = input.read("Ghost", UUIDUtil.CODEC).orElse(null);
        guards.clear();
        for (UUID id : input.listOrEmpty("Guards", UUIDUtil.CODEC)) {
            guards.add(id);
        }
        replaced.clear();
        for (ValueInput bar : input.childrenListOrEmpty("Replaced")) {
            // A bar entry missing either its position or its state is dropped instead of failing
            // the load.
            bar.read("Pos", BlockPos.CODEC).ifPresent(pos ->
                    bar.read("State", BlockState.CODEC).ifPresent(state -> replaced.put(pos, state)));
        }
    }

    /**
     * Called when a player opens or breaks a chest: stone guardians nearby wake up,
     * and treasures bound to that chest are triggered.
     */
    public static void opened(Player player, BlockPos chestPos) {
        if (player.level().isClientSide() || player.isSpectator() || player.isCreative()) {
            return;
        }
        // Guardians within 8 blocks wake even when no treasure is bound to this chest.
        AABB around = new AABB(chestPos).inflate(8.0D);
        for (StoneGuardian guard : player.level().getEntitiesOfClass(StoneGuardian.class, around, Entity::isAlive)) {
            guard.awaken(player);
        }
        // Treasures anchored at this chest trigger too.
        AABB armed = new AABB(chestPos).inflate(3.0D);
        // Only treasures anchored exactly at this chest fire; the 3-block box just limits the
        // search.
        for (CursedTreasure treasure : player.level().getEntitiesOfClass(CursedTreasure.class, armed, t -> chestPos.equals(t.chest))) {
            treasure.trigger(player);
        }
    }

    /** A guardian or the ghost fell: when the room is empty, the exit opens. */
    public void defeated(UUID creature) {
        // The death of an untracked creature, or one after the encounter ended, changes nothing.
        if (!active || !guards.remove(creature)) {
            return;
        }
        if (guards.isEmpty()) {
            restore();
        }
    }

    public static void register() {
        LivingDeathEvent.BUS.addListener(event -> {
            LivingEntity dead = event.getEntity();
            if (dead instanceof StoneGuardian || dead instanceof TreasureGhost) {
                for (CursedTreasure treasure : dead.level().getEntitiesOfClass(CursedTreasure.class,
                        dead.getBoundingBox().inflate(48.0D), CursedTreasure::active)) {
                    treasure.defeated(dead.getUUID());
                }
            }
            // Returning false leaves the event uncancelled, so the death still happens.
            return false;
        });
        // Opening a chest menu backed by a lootable container counts as opening the chest.
        PlayerContainerEvent.Open.BUS.addListener(event -> {
            if (event.getContainer() instanceof ChestMenu menu
                    && menu.getContainer() instanceof RandomizableContainerBlockEntity chest) {
                opened(event.getEntity(), chest.getBlockPos());
            }
        });
        // Breaking a chest or barrel counts too.
        BlockEvent.BreakEvent.BUS.addListener(event -> {
            if (event.getState().getBlock() instanceof ChestBlock
                    || event.getState().is(Blocks.BARREL)) {
                opened(event.getPlayer(), event.getPos());
            }
            // Returning false leaves the event uncancelled, so the block still breaks.
            return false;
        });
    }
}
