// Stand-in for the game's Mob (the host is not available here): a living entity with goals, a target, controls and equipment drops; there is no pathfinding here.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.LookControl;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.phys.Vec3;

public class Mob extends LivingEntity {
    private final PathNavigation navigation = new PathNavigation();
    private final Map<EquipmentSlot, Float> dropChances = new EnumMap<>(EquipmentSlot.class);
    private LivingEntity target;
    private boolean persistenceRequired;
    private boolean canPickUpLoot;
    private boolean aggressive;
    private BlockPos home;
    private int homeRadius = -1;
    protected final GoalSelector goalSelector = new GoalSelector();
    protected final GoalSelector targetSelector = new GoalSelector();
    protected LookControl lookControl;
    protected MoveControl moveControl;
    protected int xpReward;

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        lookControl = new LookControl(this);
        moveControl = new MoveControl(this);
        registerGoals();
    }

    public static AttributeSupplier.Builder createMobAttributes() {
        return new AttributeSupplier.Builder().add(Attributes.FOLLOW_RANGE, 16.0);
    }

    /**
     * Spawn rules of the ground are not looked at here: a mob may always spawn.
     */
    public static boolean checkMobSpawnRules(EntityType<? extends Mob> type, ServerLevelAccessor level, EntitySpawnReason reason, BlockPos pos,
            RandomSource random) {
        return true;
    }

    protected void registerGoals() {
    }

    /**
     * The mob's thinking on the server: target goals, goals, looking, then its own step.
     */
    @Override
    protected void serverAiStep() {
        if (!(level() instanceof ServerLevel level)) return;
        targetSelector.tick();
        goalSelector.tick();
        // The game runs customServerAiStep before this look step, and also ticks navigation and
        // moveControl, which are never ticked here.
        lookControl.tick();
        customServerAiStep(level);
    }

    protected void customServerAiStep(ServerLevel level) {
    }

    public LivingEntity getTarget() {
        return target;
    }

    public LivingEntity getTargetUnchecked() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    public PathNavigation getNavigation() {
        return navigation;
    }

    public LookControl getLookControl() {
        return lookControl;
    }

    public MoveControl getMoveControl() {
        return moveControl;
    }

    public void setPathfindingMalus(PathType type, float malus) {
    }

    public int getMaxHeadYRot() {
        return 75;
    }

    public int getMaxSpawnClusterSize() {
        return 4;
    }

    /**
     * Keeps the mob within the radius of the position; there is no wandering here.
     */
    public void setHomeTo(BlockPos home, int radius) {
        this.home = home;
        this.homeRadius = radius;
    }

    public void setPersistenceRequired() {
        persistenceRequired = true;
    }

    /**
     * Whether the mob despawns when no player is near; nothing despawns here.
     */
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        return !persistenceRequired;
    }

    public void setCanPickUpLoot(boolean canPickUpLoot) {
        this.canPickUpLoot = canPickUpLoot;
    }

    public void setAggressive(boolean aggressive) {
        this.aggressive = aggressive;
    }

    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, EntitySpawnReason reason, SpawnGroupData data) {
        return data;
    }

    protected SoundEvent getAmbientSound() {
        return null;
    }

    /**
     * Hits the target with the mob's attack damage; the hit counts as the mob's last attack.
     */
    public boolean doHurtTarget(ServerLevel level, Entity target) {
        boolean hurt = target.hurtServer(level, damageSources().mobAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE));
        if (hurt) setLastHurtMob(target);
        return hurt;
    }

    /**
     * A player using the mob goes to {@link #mobInteract}.
     */
    @Override
    public InteractionResult interact(Player player, InteractionHand hand, Vec3 location) {
        return mobInteract(player, hand);
    }

    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public void setDropChance(EquipmentSlot slot, float chance) {
        dropChances.put(slot, chance);
    }

    /**
     * Drops each equipped item with its drop chance.
     */
    @Override
    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
        super.dropCustomDeathLoot(level, source, recentlyHit);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = getItemBySlot(slot);
            float chance = dropChances.getOrDefault(slot, 0.085F);
            // recentlyHit is ignored here; the game drops an item on chance only when the mob was
            // recently hit, and damages that item first.
            if (!stack.isEmpty() && (chance >= 1.0F || random.nextFloat() < chance)) {
                spawnAtLocation(level, stack);
                setItemSlot(slot, ItemStack.EMPTY);
            }
        }
    }
}
