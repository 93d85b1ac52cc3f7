// Stand-in for the game's Entity (the host is not available here): an id, a level, a position, motion, rotation, a tick count, synched data, persistent data, riding and removal.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileDeflection;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Portal;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.PartEntity;

public class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private final EntityType<?> type;
    private Level level;
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);
    private Vec3 oldPosition = position;
    private Vec3 deltaMovement = new Vec3(0.0, 0.0, 0.0);
    private float yRot;
    private float xRot;
    private boolean onGround;
    private boolean shiftKeyDown;
    private boolean invulnerable;
    private boolean noGravity;
    private boolean invisible;
    private boolean customNameVisible;
    private Component customName;
    private int remainingFireTicks;
    private RemovalReason removalReason;
    private EntityDimensions dimensions;
    private final CompoundTag persistentData = new CompoundTag();
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private Portal portal;
    private BlockPos portalPos;
    private int portalTime;
    private boolean insidePortal;
    protected final RandomSource random = RandomSource.create();
    protected final SynchedEntityData entityData;
    public int tickCount;
    public double fallDistance;
    public boolean horizontalCollision;
    /**
     * Moves through blocks; nothing collides here anyway.
     */
    public boolean noPhysics;
    /**
     * Set when the motion must be sent to the clients; there are no clients here.
     */
    public boolean needsSync;
    public boolean syncVelocity;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Asked before the synched data exists, as the mod's entities expect.
        this.dimensions = getDimensions(Pose.STANDING);
        SynchedEntityData.Builder builder = new SynchedEntityData.Builder(this);
        defineSynchedData(builder);
        this.entityData = builder.build();
    }

    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    /**
     * A tick: counts up, runs {@link #baseTick()} (with the wait in a portal), and keeps a rider on
     * its seat.
     */
    public void tick() {
        baseTick();
        if (vehicle != null) vehicle.positionRider(this);
    }

    public void baseTick() {
        tickCount++;
        // Burning only counts down here: no fire damage, and water does not put it out.
        if (remainingFireTicks > 0) remainingFireTicks--;
        handlePortal();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public UUID getUUID() {
        return uuid;
    }

    /**
     * Gives the entity another id, as a client's copy gets the id of the server's entity.
     */
    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public RandomSource getRandom() {
        return random;
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    /**
     * Marks the entity removed and takes it off its vehicle and passengers.
     */
    public void remove(RemovalReason reason) {
        if (removalReason == null) removalReason = reason;
        ejectPassengers();
        stopRiding();
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public boolean isAlive() {
        return !isRemoved();
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(getX(), getY(), getZ());
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public void setPos(Vec3 position) {
        this.position = position;
    }

    /**
     * Where the entity was when its old position was last set, moved towards where it is now.
     */
    public Vec3 getPosition(float partialTick) {
        return oldPosition.lerp(position, partialTick);
    }

    public void setOldPosAndRot() {
        oldPosition = position;
    }

    public void snapTo(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        setYRot(yRot);
        setXRot(xRot);
        setOldPosAndRot();
    }

    public void snapTo(Vec3 position, float yRot, float xRot) {
        snapTo(position.x, position.y, position.z, yRot, xRot);
    }

    /**
     * Moves by the given amount; nothing is in the way here.
     */
    public void move(MoverType type, Vec3 movement) {
        setPos(position.add(movement));
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        deltaMovement = new Vec3(x, y, z);
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    /**
     * Adds to the motion, as a hit or a blast does.
     */
    public void push(double x, double y, double z) {
        deltaMovement = deltaMovement.add(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public float getXRot(float partialTick) {
        // The partial tick is ignored here; the game blends from the last tick's pitch.
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public float getYHeadRot() {
        return yRot;
    }

    public void setYHeadRot(float yHeadRot) {
    }

    /**
     * The unit vector the entity looks along.
     */
    public Vec3 getLookAngle() {
        return Vec3.directionFromRotation(xRot, yRot);
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public void resetFallDistance() {
        fallDistance = 0.0;
    }

    public boolean causeFallDamage(double fallDistance, float damageMultiplier, DamageSource source) {
        return false;
    }

    public boolean isNoGravity() {
        return noGravity;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    protected double getDefaultGravity() {
        return 0.0;
    }

    public boolean isInvisible() {
        return invisible;
    }

    public void setInvisible(boolean invisible) {
        this.invisible = invisible;
    }

    public Component getName() {
        return customName != null ? customName : Component.literal(String.valueOf(type));
    }

    public void setCustomName(Component customName) {
        this.customName = customName;
    }

    public void setCustomNameVisible(boolean customNameVisible) {
        this.customNameVisible = customNameVisible;
    }

    /**
     * The size for a pose: the entity type's.
     */
    public EntityDimensions getDimensions(Pose pose) {
        return type.getDimensions();
    }

    public void refreshDimensions() {
        dimensions = getDimensions(getPose());
    }

    public Pose getPose() {
        // Always standing here; the game keeps the pose in synched data.
        return Pose.STANDING;
    }

    public float getBbWidth() {
        return dimensions.width();
    }

    public float getBbHeight() {
        return dimensions.height();
    }

    public double getEyeY() {
        return getY() + dimensions.eyeHeight();
    }

    public Vec3 getEyePosition() {
        return new Vec3(getX(), getEyeY(), getZ());
    }

    /**
     * A box of the entity's width and height, standing on its position.
     */
    public AABB getBoundingBox() {
        return dimensions.makeBoundingBox(position);
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.position);
    }

    public double distanceToSqr(Vec3 point) {
        return position.distanceToSqr(point);
    }

    public double distanceToSqr(double x, double y, double z) {
        return distanceToSqr(new Vec3(x, y, z));
    }

    /**
     * In water when the block at its feet holds water; lava is not looked at here.
     */
    public boolean isInWater() {
        return level.getFluidState(blockPosition()).is(net.minecraft.tags.FluidTags.WATER);
    }

    public boolean isInLava() {
        // Always false here; the game looks for lava around the entity.
        return false;
    }

    /**
     * Whether the block at the entity's eyes holds a fluid of the tag.
     */
    public boolean isEyeInFluid(TagKey<Fluid> fluid) {
        return level.getFluidState(BlockPos.containing(getX(), getEyeY(), getZ())).is(fluid);
    }

    public boolean isSwimming() {
        // Always false here; in the game it is true while the entity swims.
        return false;
    }

    /**
     * Whether the entity sneaks, as its controls last set it.
     */
    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    /**
     * There is no sound here.
     */
    public void playSound(SoundEvent sound, float volume, float pitch) {
    }

    /**
     * Drops the stack as an item entity at the entity's position; nothing for an empty stack.
     */
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (stack.isEmpty()) return null;
        // No pickup delay is set here, unlike the game, where a drop waits a moment before it can
        // be picked up.
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        level.addFreshEntity(item);
        return item;
    }

    public boolean isInvulnerable() {
        return invulnerable;
    }

    public void setPermanentlyInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    /**
     * Removed and invulnerable entities take no damage.
     */
    public boolean isInvulnerableToBase(DamageSource source) {
        // The source is not looked at here; in the game a source that bypasses invulnerability, or
        // a creative player, still hurts an invulnerable entity.
        return isRemoved() || invulnerable;
    }

    public boolean isInvulnerableTo(ServerLevel level, DamageSource source) {
        return isInvulnerableToBase(source);
    }

    /**
     * A plain entity has no health, so it takes no damage.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int remainingFireTicks) {
        this.remainingFireTicks = remainingFireTicks;
    }

    /**
     * Sets the entity alight for at least the given time; a longer fire already burning stays.
     */
    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) setRemainingFireTicks(ticks);
    }

    public void igniteForSeconds(float seconds) {
        igniteForTicks((int) (seconds * 20.0F));
    }

    public void clearFire() {
        setRemainingFireTicks(0);
    }

    /**
     * The item the entity attacks with; a plain entity has none.
     */
    public ItemStack getWeaponItem() {
        return null;
    }

    /**
     * Whether this side moves the entity; everything is simulated here.
     */
    public boolean canSimulateMovement() {
        return true;
    }

    public boolean isAttackable() {
        return true;
    }

    public boolean isPickable() {
        return false;
    }

    public boolean isPushable() {
        return false;
    }

    public boolean isSpectator() {
        return false;
    }

    /**
     * There are no teams here, so no one is allied.
     */
    public boolean isAlliedTo(Entity other) {
        return false;
    }

    /**
     * Whether the given entity is this one.
     */
    public boolean is(Entity entity) {
        return this == entity;
    }

    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        return InteractionResult.PASS;
    }

    /**
     * How the entity turns away a projectile that hits it: not at all.
     */
    public ProjectileDeflection deflection(Projectile projectile) {
        return ProjectileDeflection.NONE;
    }

    public boolean shouldBeSaved() {
        return !isRemoved() && !isPassenger();
    }

    public boolean shouldRenderAtSqrDistance(double distance) {
        return true;
    }

    /**
     * Whether the entity is drawn and hit as several parts, see {@link #getParts()}.
     */
    public boolean isMultipartEntity() {
        return false;
    }

    public PartEntity<?>[] getParts() {
        return null;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    // Riding.

    public Entity getVehicle() {
        return vehicle;
    }

    public Entity getRootVehicle() {
        Entity root = this;
        while (root.vehicle != null) root = root.vehicle;
        return root;
    }

    public boolean isPassenger() {
        return vehicle != null;
    }

    public boolean isVehicle() {
        return !passengers.isEmpty();
    }

    public List<Entity> getPassengers() {
        return List.copyOf(passengers);
    }

    public Entity getFirstPassenger() {
        return passengers.isEmpty() ? null : passengers.getFirst();
    }

    public boolean hasPassenger(Entity entity) {
        return passengers.contains(entity);
    }

    public LivingEntity getControllingPassenger() {
        return null;
    }

    public boolean canAddPassenger(Entity passenger) {
        return passengers.isEmpty();
    }

    public boolean startRiding(Entity vehicle) {
        return startRiding(vehicle, false, true);
    }

    /**
     * Gets on the vehicle; unless forced, only where the vehicle takes the passenger. An entity
     * cannot ride itself or one of its own riders.
     */
    public boolean startRiding(Entity vehicle, boolean force, boolean sendEventAndTriggers) {
        for (Entity root = vehicle; root != null; root = root.vehicle) if (root == this) return false;
        if (!force && !vehicle.canAddPassenger(this)) return false;
        stopRiding();
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        vehicle.positionRider(this);
        return true;
    }

    /**
     * Gets off; a living rider is set down where the vehicle says.
     */
    public void stopRiding() {
        Entity old = vehicle;
        if (old == null) return;
        old.passengers.remove(this);
        vehicle = null;
        if (this instanceof LivingEntity living) setPos(old.getDismountLocationForPassenger(living));
    }

    public void ejectPassengers() {
        for (Entity passenger : List.copyOf(passengers)) passenger.stopRiding();
    }

    public void positionRider(Entity passenger) {
        positionRider(passenger, Entity::setPos);
    }

    /**
     * Puts the rider on top of the vehicle.
     */
    protected void positionRider(Entity passenger, MoveFunction moveFunction) {
        Vec3 seat = position.add(0.0, getBbHeight(), 0.0).subtract(passenger.getVehicleAttachmentPoint(this));
        moveFunction.accept(passenger, seat.x, seat.y, seat.z);
    }

    /**
     * Where on the rider the vehicle's seat is, relative to the rider's position.
     */
    public Vec3 getVehicleAttachmentPoint(Entity vehicle) {
        return Vec3.ZERO;
    }

    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        return new Vec3(getX(), getBoundingBox().maxY, getZ());
    }

    // Portals.

    public boolean canUsePortal(boolean allowVehicles) {
        return allowVehicles || !isPassenger() && !isVehicle();
    }

    public boolean canTeleport(Level from, Level to) {
        return true;
    }

    /**
     * Marks the entity as standing in the portal at the position this tick; another portal starts
     * the wait again.
     */
    public void setAsInsidePortal(Portal portal, BlockPos pos) {
        if (this.portal != portal) portalTime = 0;
        this.portal = portal;
        portalPos = pos.immutable();
        insidePortal = true;
    }

    /**
     * On the server, an entity that stood in a portal since its last tick waits there; once it has
     * waited the portal's transition time, it goes where the portal sends it (nowhere: it stays).
     * Stepping out ends the wait.
     */
    private void handlePortal() {
        if (portal == null || !(level instanceof ServerLevel server)) return;
        if (!insidePortal) portal = null;
        else if (++portalTime < portal.getPortalTransitionTime(server, this)) insidePortal = false;
        else {
            TeleportTransition transition = portal.getPortalDestination(server, this, portalPos);
            portal = null;
            if (transition != null) teleport(transition);
        }
    }

    /**
     * There is no cooldown after a portal here.
     */
    public boolean isOnPortalCooldown() {
        return false;
    }

    /**
     * Keeps the chunks at the position loaded; every chunk stays loaded here.
     */
    public void placePortalTicket(BlockPos pos) {
    }

    /**
     * Moves the entity to the transition's place, facing and motion; into another level it leaves
     * the old one and is added to the new one.
     */
    public Entity teleport(TeleportTransition transition) {
        Level old = level;
        level = transition.newLevel();
        snapTo(transition.position(), transition.yRot(), transition.xRot());
        setDeltaMovement(transition.deltaMovement());
        // This same entity moves and is returned; the game makes a copy in the new level and
        // removes this one.
        if (level != old) {
            old.removeEntity(this);
            level.addFreshEntity(this);
        }
        transition.postTeleportTransition().onTransition(this);
        return this;
    }

    // Saving and showing; there is no network here.

    /**
     * Saves what the entity keeps of its own (addAdditionalSaveData); where it stands, how it moves
     * and its persistent data are not saved here.
     */
    public void saveWithoutId(ValueOutput output) {
        addAdditionalSaveData(output);
    }

    /**
     * Reads back what {@link #saveWithoutId} saved.
     */
    public void load(ValueInput input) {
        readAdditionalSaveData(input);
    }

    protected void readAdditionalSaveData(ValueInput input) {
    }

    protected void addAdditionalSaveData(ValueOutput output) {
    }

    /**
     * Takes the id the packet gives, as a client's copy of the entity does.
     */
    public void recreateFromPacket(ClientboundAddEntityPacket packet) {
        // Only the id is taken here; the game also takes the uuid, position, rotation and motion
        // from the packet.
        setId(packet.getId());
    }

    public void startSeenByPlayer(ServerPlayer player) {
    }

    public void stopSeenByPlayer(ServerPlayer player) {
    }

    /**
     * How an entity was taken out of its level.
     */
    public enum RemovalReason {
        KILLED,
        DISCARDED
    }

    /**
     * Sets the position of a rider.
     */
    @FunctionalInterface
    public interface MoveFunction {
        void accept(Entity entity, double x, double y, double z);
    }
}
