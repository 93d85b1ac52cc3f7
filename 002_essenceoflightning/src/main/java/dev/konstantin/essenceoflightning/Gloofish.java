/*
 * Schooling fish kept inside an elliptical lake around a home block, with world-generation helpers
 * that spawn small schools in rings. Home and both radii come from setLake or save data and are
 * read by inLake, move and both custom goals; with no home the fish is unbounded. move cancels any
 * in-water step that would leave the lake, CuriousSwimGoal circles a swimming player or steers
 * home, and WaterfallSwimGoal circles a falling water column.
 */
package dev.konstantin.essenceoflightning;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.goal.FollowFlockLeaderGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.PanicGoal;
import net.minecraft.world.entity.ai.goal.RandomSwimmingGoal;
import net.minecraft.world.entity.animal.fish.AbstractSchoolingFish;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class Gloofish extends AbstractSchoolingFish {
    /**
     * Synced to clients through entity data, false by default, randomized per fish at spawn and
     * saved as GloofishWhite.
     */
    private static final EntityDataAccessor<Boolean> WHITE =
            SynchedEntityData.defineId(Gloofish.class, EntityDataSerializers.BOOLEAN);

    /**
     * Null until setLake or a saved GloomLake is loaded; while null, inLake accepts every
     * position, so move never clamps.
     */
    private BlockPos home;
    /**
     * Defaults hold until setLake or loading; loading clamps both radii to 7..14, while setLake
     * takes them as given.
     */
    private int radiusX = 10;
    private int radiusZ = 8;

    public Gloofish(EntityType<? extends Gloofish> type, Level level) {
        super(type, level);
        this.xpReward = 0;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(WHITE, false);
    }

    public boolean white() {
        return this.entityData.get(WHITE);
    }

    public void setWhite(boolean white) {
        this.entityData.set(WHITE, white);
    }

    /**
     * immutable() keeps a reused mutable position from shifting home later, and persistence keeps
     * the fish in its lake.
     */
    public void setLake(BlockPos center, int radiusX, int radiusZ) {
        this.home = center.immutable();
        this.radiusX = radiusX;
        this.radiusZ = radiusZ;
        this.setPersistenceRequired();
    }

    /**
     * Places 3 to 5 points evenly around a ring turned by a random base angle, each 1.6 to 3.1
     * blocks from the block center and 1.5 to 3.5 below it. With count 4 and base 0 the angles are
     * 0, π/2, π and 3π/2, so the first point lies due east.
     */
    public static List<Vec3> schoolPositions(BlockPos center, RandomSource random) {
        int count = 3 + random.nextInt(3);
        List<Vec3> positions = new ArrayList<>();
        double base = random.nextDouble() * Math.PI * 2.0;

        for (int i = 0; i < count; i++) {
            double angle = base + Math.PI * 2.0 * i / count;
            double distance = 1.6 + random.nextDouble() * 1.5;
            positions.add(new Vec3(
                    center.getX() + 0.5 + Math.cos(angle) * distance,
                    center.getY() - 1.5 - random.nextDouble() * 2.0,
                    center.getZ() + 0.5 + Math.sin(angle) * distance
            ));
        }

        return List.copyOf(positions);
    }

    public static void spawnSchool(WorldGenLevel level, BlockPos center, int radiusX, int radiusZ, RandomSource random) {
        spawnSchoolAt(level, center, radiusX, radiusZ, random, schoolPositions(center, random));
    }

    /**
     * Same ring layout with 4 or 5 fish at a fixed 1.8-block radius and 1.5 to 2.5 blocks below
     * the center.
     */
    public static void spawnWaterfallSchool(WorldGenLevel level, BlockPos center, int radiusX, int radiusZ, RandomSource random) {
        List<Vec3> positions = new ArrayList<>();
        int count = 4 + random.nextInt(2);
        double base = random.nextDouble() * Math.PI * 2.0;

        for (int i = 0; i < count; i++) {
            double angle = base + Math.PI * 2.0 * i / count;
            positions.add(new Vec3(
                    center.getX() + 0.5 + Math.cos(angle) * 1.8,
                    center.getY() - 1.5 - random.nextDouble(),
                    center.getZ() + 0.5 + Math.sin(angle) * 1.8
            ));
        }

        spawnSchoolAt(level, center, radiusX, radiusZ, random, positions);
    }

    // The first fish that is actually added becomes the leader the rest follow.
    private static void spawnSchoolAt(WorldGenLevel level, BlockPos center, int radiusX, int radiusZ, RandomSource random, List<Vec3> positions) {
        Gloofish leader = null;

        for (Vec3 position : positions) {
            // Creation can return null; that position is skipped and the school ends up smaller.
            Gloofish fish = EssenceOfLightning.GLOOFISH.get().create(level.getLevel(), EntitySpawnReason.CHUNK_GENERATION);
            if (fish == null) {
                continue;
            }

            fish.snapTo(position, (float) (random.nextDouble() * 360.0), 0.0F);
            fish.setLake(center, radiusX, radiusZ);
            fish.setWhite(random.nextBoolean());
            if (leader != null) {
                // Following is set before the fish is added, so it joins the school as it enters
                // the level.
                fish.startFollowing(leader);
            }
            if (level.addFreshEntity(fish) && leader == null) {
                leader = fish;
            }
        }
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win where flags conflict: panic first, then the curious and waterfall
        // goals, then random swimming and leader following.
        this.goalSelector.addGoal(0, new PanicGoal(this, 1.2));
        this.goalSelector.addGoal(1, new CuriousSwimGoal());
        this.goalSelector.addGoal(2, new WaterfallSwimGoal());
        this.goalSelector.addGoal(4, new RandomSwimmingGoal(this, 0.8, 40));
        this.goalSelector.addGoal(5, new FollowFlockLeaderGoal(this));
    }

    /**
     * Runs in two modes chosen in canUse: with player null it steers back to the home center,
     * otherwise it orbits that player.
     */
    private final class CuriousSwimGoal extends Goal {
        private Player player;
        private int ticks;
        private double angle;

        CuriousSwimGoal() {
            this.setFlags(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean canUse() {
            if (!Gloofish.this.isInWater()) {
                return false;
            }

            // Outside the lake: swim back towards its center.
            if (Gloofish.this.home != null && !Gloofish.this.inLake(Gloofish.this.position())) {
                this.player = null;
                return true;
            }

            // Apart from the return case it starts on about one check in 35, and only for a
            // non-spectator player within 9 blocks who is in water inside the lake.
            if (Gloofish.this.random.nextInt(35) != 0) {
                return false;
            }

            this.player = Gloofish.this.level().getNearestPlayer(Gloofish.this, 9.0);
            return this.player != null
                    && !this.player.isSpectator()
                    && this.player.isInWater()
                    && Gloofish.this.inLake(this.player.position());
        }

        @Override
        public boolean canContinueToUse() {
            // Capped at 180 ticks; return mode needs only water, while player mode also needs the
            // player alive, in water, inside the lake and within 12 blocks (144 is 12 squared).
            return Gloofish.this.isInWater()
                    && this.ticks < 180
                    && (this.player == null || (this.player.isAlive()
                    && this.player.isInWater()
                    && Gloofish.this.distanceToSqr(this.player) < 144.0
                    && Gloofish.this.inLake(this.player.position())));
        }

        @Override
        public void start() {
            this.ticks = 0;
            this.angle = Gloofish.this.random.nextDouble() * Math.PI * 2.0;
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            this.ticks++;
            // The angle grows every tick but a path is set only every 8th tick, 0.28 rad apart; a
            // full lap takes about 180 ticks (2π / 0.035 ≈ 179.5), matching the cap.
            this.angle += 0.035;
            if (this.ticks % 8 != 0) {
                return;
            }

            // Return mode is chosen in canUse only when home is non-null, so home can be read
            // here; the target is its block center two blocks down.
            Vec3 target = this.player == null
                    ? Vec3.atCenterOf(Gloofish.this.home).add(0.0, -2.0, 0.0)
                    : circle(this.player.position(), this.angle, 1.6);
            // Targets outside the lake or not in water are dropped, and the previous path keeps
            // running until the next 8-tick update.
            if (!Gloofish.this.inLake(target)
                    || !Gloofish.this.level().getFluidState(BlockPos.containing(target)).is(FluidTags.WATER)) {
                return;
            }

            Gloofish.this.getNavigation().moveTo(target.x, target.y, target.z, 1.0);
            if (this.player != null) {
                Gloofish.this.getLookControl().setLookAt(this.player, 15.0F, 15.0F);
            }
        }

        @Override
        public void stop() {
            this.player = null;
            Gloofish.this.getNavigation().stop();
        }
    }

    private final class WaterfallSwimGoal extends Goal {
        private BlockPos fall;
        private int ticks;
        private double angle;

        WaterfallSwimGoal() {
            this.setFlags(EnumSet.of(Flag.MOVE));
        }

        @Override
        public boolean canUse() {
            // The scan of 1,859 positions runs on only about one check in 80, and only while in
            // water.
            if (!Gloofish.this.isInWater() || Gloofish.this.random.nextInt(80) != 0) {
                return false;
            }

            this.fall = nearbyWaterfall(Gloofish.this.level(), Gloofish.this.blockPosition());
            // The fall column is tested at the fish's own height, so the depth check uses the
            // fish's y rather than the fall block's.
            return this.fall != null
                    && Gloofish.this.inLake(new Vec3(this.fall.getX() + 0.5, Gloofish.this.getY(), this.fall.getZ() + 0.5));
        }

        @Override
        public boolean canContinueToUse() {
            // Ends after 140 ticks or once the fall block stops being water; hasChunkAt is checked
            // first so the block is only read in a loaded chunk.
            return this.ticks < 140
                    && Gloofish.this.isInWater()
                    && this.fall != null
                    && Gloofish.this.level().hasChunkAt(this.fall)
                    && Gloofish.this.level().getBlockState(this.fall).is(Blocks.WATER);
        }

        @Override
        public void start() {
            this.ticks = 0;
            this.angle = Gloofish.this.random.nextDouble() * Math.PI * 2.0;
        }

        @Override
        public boolean requiresUpdateEveryTick() {
            return true;
        }

        @Override
        public void tick() {
            this.ticks++;
            this.angle += 0.035;
            if (this.ticks % 8 != 0) {
                return;
            }

            // Orbits 1.4 blocks around the fall column's center, at 1.7 below home or at the
            // fish's own height when there is no home.
            Vec3 target = new Vec3(
                    this.fall.getX() + 0.5 + Math.cos(this.angle) * 1.4,
                    Gloofish.this.home == null ? Gloofish.this.getY() : Gloofish.this.home.getY() - 1.7,
                    this.fall.getZ() + 0.5 + Math.sin(this.angle) * 1.4
            );
            if (Gloofish.this.inLake(target)
                    && Gloofish.this.level().hasChunkAt(BlockPos.containing(target))
                    && Gloofish.this.level().getFluidState(BlockPos.containing(target)).is(FluidTags.WATER)) {
                Gloofish.this.getNavigation().moveTo(target.x, target.y, target.z, 0.85);
            }
        }

        @Override
        public void stop() {
            this.fall = null;
            Gloofish.this.getNavigation().stop();
        }
    }

    /**
     * Offsets the center by radius on the xz circle and bobs y between -0.5 and 0 with a slower
     * sine; angle 0 and radius 1.6 give (1.6, -0.25, 0).
     */
    public static Vec3 circle(Vec3 center, double angle, double radius) {
        return center.add(
                Math.cos(angle) * radius,
                -0.25 + Math.sin(angle * 0.7) * 0.25,
                Math.sin(angle) * radius
        );
    }

    // Elliptical test against the lake bounds, with a depth range below the surface.
    private boolean inLake(Vec3 position) {
        if (this.home == null) {
            return true;
        }

        // Each radius shrinks by one before normalizing: with radiusX 10, a point 8 blocks east of
        // the block center gives (8/9)² ≈ 0.79, inside, and 9 blocks gives 1.0, outside. Height
        // must lie from 13 below home to 0.4 above it.
        double x = (position.x - this.home.getX() - 0.5) / (this.radiusX - 1);
        double z = (position.z - this.home.getZ() - 0.5) / (this.radiusZ - 1);
        return x * x + z * z < 0.85
                && position.y <= this.home.getY() + 0.4
                && position.y >= this.home.getY() - 15 + 2;
    }

    // Looks for full-level water above the position, as left by a waterfall.
    static BlockPos nearbyWaterfall(net.minecraft.world.level.Level level, BlockPos position) {
        // Walks 13x13 columns from 2 to 12 blocks above, skipping unloaded chunks, and returns the
        // first water with LEVEL 8 or more in loop order, not the nearest; null means none.
        for (int x = -6; x <= 6; x++) {
            for (int z = -6; z <= 6; z++) {
                for (int y = 2; y <= 12; y++) {
                    BlockPos check = position.offset(x, y, z);
                    if (!level.hasChunkAt(check)) {
                        continue;
                    }

                    BlockState state = level.getBlockState(check);
                    if (state.is(Blocks.WATER) && state.getValue(LiquidBlock.LEVEL) >= 8) {
                        return check;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void move(MoverType type, Vec3 movement) {
        // A step ending outside the lake while in water is dropped whole, with velocity and path
        // cleared so the fish stops pushing at the edge; out of water it passes unchanged.
        if (this.home != null && this.isInWater() && !this.inLake(this.position().add(movement))) {
            this.getNavigation().stop();
            this.setDeltaMovement(Vec3.ZERO);
            movement = Vec3.ZERO;
        }

        super.move(type, movement);
    }

    @Override
    public void aiStep() {
        super.aiStep();
        // Client-only, one particle every 10 ticks, just above the fish and drifting slowly
        // upward.
        if (this.level().isClientSide()
                && GloomNight.active(this.level())
                && this.tickCount % 10 == 0) {
            this.level().addParticle(
                    ParticleTypes.END_ROD,
                    this.getX(),
                    this.getY() + 0.15,
                    this.getZ(),
                    0.0,
                    0.008,
                    0.0
            );
        }
    }

    @Override
    public int getMaxSchoolSize() {
        return 5;
    }

    @Override
    public boolean removeWhenFarAway(double distance) {
        // Never despawns for distance, on top of the persistence set with a lake.
        return false;
    }

    @Override
    public ItemStack getBucketItemStack() {
        return new ItemStack(Items.WATER_BUCKET);
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // Returns PASS without calling super, so none of the inherited player interaction runs on
        // this fish.
        return InteractionResult.PASS;
    }

    @Override
    protected SoundEvent getFlopSound() {
        return SoundEvents.COD_FLOP;
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.COD_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.COD_DEATH;
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putBoolean("GloofishWhite", this.white());
        if (this.home != null) {
            // Home is written only when set; a missing key reads back as null on load.
            output.store("GloomLake", BlockPos.CODEC, this.home);
        }
        output.putInt("LakeRadiusX", this.radiusX);
        output.putInt("LakeRadiusZ", this.radiusZ);
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        this.setWhite(input.getBooleanOr("GloofishWhite", false));
        this.home = input.read("GloomLake", BlockPos.CODEC).orElse(null);
        // Radii are clamped on load: a stored 20 becomes 14, a 3 becomes 7, and a missing key
        // gives 10 or 8.
        this.radiusX = Math.max(7, Math.min(14, input.getIntOr("LakeRadiusX", 10)));
        this.radiusZ = Math.max(7, Math.min(14, input.getIntOr("LakeRadiusZ", 8)));
        if (this.home != null) {
            this.setPersistenceRequired();
        }
    }
}
