// Stand-in for the game's LivingEntity (the host is not available here): health, attributes, effects, equipment, damage with its events, death with its drops, riding input, and an item used over time.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.SwingAnimation;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public class LivingEntity extends Entity {
    private final AttributeSupplier defaultAttributes;
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private DamageSource lastDamageSource;
    private int lastDamageStamp;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTimestamp;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTimestamp;
    private List<ItemEntity> capturedDrops;
    private ItemStack useItem = ItemStack.EMPTY;
    private InteractionHand usedItemHand = InteractionHand.MAIN_HAND;
    private int useItemRemaining;
    public final WalkAnimationState walkAnimation = new WalkAnimationState();
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;
    /**
     * Sideways and forward input, as a rider or player steers.
     */
    public float xxa;
    public float zza;
    public int hurtTime;
    public int deathTime;
    /**
     * Ticks left in which the entity takes no further damage.
     */
    public int damageCooldownTime;
    /**
     * Ticks since the last attack; the attack strength grows with it.
     */
    protected int attackStrengthTicker;

    public LivingEntity(EntityType<?> type, Level level) {
        super(type, level);
        defaultAttributes = DefaultAttributes.getSupplier(type);
        // Before a subclass has its equipment, so only the attribute itself counts.
        health = (float) getAttribute(Attributes.MAX_HEALTH).getValue();
    }

    /**
     * A tick: effects run and wear off, the cooldowns and the use of an item count down, and a
     * living entity thinks and moves while a dying one goes on dying.
     */
    @Override
    public void tick() {
        yBodyRotO = yBodyRot;
        yHeadRotO = yHeadRot;
        Vec3 before = position();
        super.tick();
        if (level() instanceof ServerLevel level) tickEffects(level);
        attackStrengthTicker++;
        if (damageCooldownTime > 0) damageCooldownTime--;
        if (hurtTime > 0) hurtTime--;
        if (useItemRemaining > 0) useItemRemaining--;
        if (health <= 0.0F) {
            tickDeath();
            return;
        }
        aiStep();
        tickHeadTurn(getYRot());
        walkAnimation.update((float) position().subtract(before).horizontalDistance());
    }

    private void tickEffects(ServerLevel level) {
        for (MobEffectInstance effect : List.copyOf(effects.values()))
            if (!effect.tick(level, this) && effects.get(effect.getEffect()) == effect) effects.remove(effect.getEffect());
    }

    /**
     * Thinks on the server, then moves: a rider that steers gives the input.
     */
    public void aiStep() {
        if (level() instanceof ServerLevel) serverAiStep();
        if (getControllingPassenger() instanceof Player rider && isAlive()) {
            Vec3 input = new Vec3(rider.xxa, 0.0, rider.zza);
            tickRidden(rider, input);
            travel(getRiddenInput(rider, input));
        } else {
            travel(new Vec3(xxa, 0.0, zza));
        }
    }

    protected void serverAiStep() {
    }

    /**
     * Moves by the input; there is no walking physics here, so this does nothing.
     */
    public void travel(Vec3 input) {
    }

    protected void tickRidden(Player player, Vec3 input) {
    }

    protected Vec3 getRiddenInput(Player player, Vec3 input) {
        return input;
    }

    protected float getRiddenSpeed(Player player) {
        return (float) getAttributeValue(Attributes.MOVEMENT_SPEED);
    }

    /**
     * Turns the body towards the given rotation.
     */
    protected void tickHeadTurn(float bodyRot) {
        yBodyRot = bodyRot;
    }

    /**
     * Counts the death on; after twenty ticks the body is removed.
     */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved()) remove(RemovalReason.KILLED);
    }

    @Override
    public float getYHeadRot() {
        return yHeadRot;
    }

    @Override
    public void setYHeadRot(float yHeadRot) {
        this.yHeadRot = yHeadRot;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        // This only caps health from above, unlike the game, which also clamps it at 0.
        this.health = Math.min(health, getMaxHealth());
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    public void heal(float amount) {
        if (health > 0.0F) setHealth(health + amount);
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, key -> new AttributeInstance(
                defaultAttributes != null ? defaultAttributes.getBaseValue(key) : key.value().defaultValue()));
    }

    /**
     * The attribute's value plus what the items held and worn add to it in their slots.
     */
    public double getAttributeValue(Holder<Attribute> attribute) {
        double value = getAttribute(attribute).getValue();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemAttributeModifiers modifiers = getItemBySlot(slot).get(DataComponents.ATTRIBUTE_MODIFIERS);
            if (modifiers != null) value = modifiers.compute(attribute, value, slot);
        }
        return value;
    }

    // Equipment.

    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.EMPTY);
    }

    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() {
        return getItemBySlot(EquipmentSlot.MAINHAND);
    }

    public ItemStack getOffhandItem() {
        return getItemBySlot(EquipmentSlot.OFFHAND);
    }

    @Override
    public ItemStack getWeaponItem() {
        return getMainHandItem();
    }

    /**
     * Shows the item breaking; nothing is shown here.
     */
    public void onEquippedItemBroken(ItemStack broken, EquipmentSlot slot) {
    }

    /**
     * Anything may be held; a piece is worn in the slot its attribute modifiers are for.
     */
    public boolean isEquippableInSlot(ItemStack stack, EquipmentSlot slot) {
        if (slot == EquipmentSlot.MAINHAND || slot == EquipmentSlot.OFFHAND) return true;
        ItemAttributeModifiers modifiers = stack.get(DataComponents.ATTRIBUTE_MODIFIERS);
        return modifiers != null && modifiers.modifiers().stream().anyMatch(entry -> entry.slot() == slot);
    }

    public HumanoidArm getMainArm() {
        return HumanoidArm.RIGHT;
    }

    /**
     * Starts using the item in the hand over time, as a bow is drawn.
     */
    public void startUsingItem(InteractionHand hand) {
        useItem = getItemInHand(hand);
        usedItemHand = hand;
        useItemRemaining = useItem.getItem().getUseDuration(useItem, this);
    }

    /**
     * The item being used over time, or an empty stack; no shield is ever raised here.
     */
    public ItemStack getUseItem() {
        return useItem;
    }

    public InteractionHand getUsedItemHand() {
        return usedItemHand;
    }

    /**
     * Lets go of the item in use, which then does what its release does.
     */
    public void releaseUsingItem() {
        if (!useItem.isEmpty()) useItem.getItem().releaseUsing(useItem, level(), this, useItemRemaining);
        stopUsingItem();
    }

    public boolean isBlocking() {
        return false;
    }

    public void stopUsingItem() {
        useItem = ItemStack.EMPTY;
    }

    /**
     * The arm swing is only shown; nothing is shown here.
     */
    public void swing(InteractionHand hand, SwingAnimation animation, boolean updateSelf) {
    }

    public boolean onClimbable() {
        return false;
    }

    public boolean isFallFlying() {
        return false;
    }

    public boolean canBreatheUnderwater() {
        return false;
    }

    // Size.

    protected EntityDimensions getDefaultDimensions(Pose pose) {
        return getType().getDimensions();
    }

    @Override
    public EntityDimensions getDimensions(Pose pose) {
        return getDefaultDimensions(pose);
    }

    // Effects.

    public boolean canBeAffected(MobEffectInstance effect) {
        return true;
    }

    /**
     * Keeps whichever of the new and the present effect of the same kind lasts longer.
     */
    public boolean addEffect(MobEffectInstance effect) {
        if (!canBeAffected(effect)) return false;
        MobEffectInstance present = effects.get(effect.getEffect());
        // Only the duration is weighed here; in the game a higher amplifier replaces a weaker
        // effect even if it is shorter.
        if (present != null && present.getDuration() >= effect.getDuration()) return false;
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(Holder<MobEffect> effect) {
        return effects.containsKey(effect);
    }

    public MobEffectInstance getEffect(Holder<MobEffect> effect) {
        return effects.get(effect);
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        return effects.remove(effect) != null;
    }

    // Damage.

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    /**
     * The last damage source, if the damage was taken within the given number of ticks.
     */
    public DamageSource getLastDamageSource(int ticks) {
        return lastDamageSource != null && tickCount - lastDamageStamp <= ticks ? lastDamageSource : null;
    }

    public int getInvulnerableTime() {
        return damageCooldownTime;
    }

    public void setInvulnerableTime(int ticks) {
        damageCooldownTime = ticks;
    }

    public LivingEntity getLastHurtByMob() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity mob) {
        lastHurtByMob = mob;
        lastHurtByMobTimestamp = tickCount;
    }

    public int getLastHurtByMobTimestamp() {
        return lastHurtByMobTimestamp;
    }

    public LivingEntity getLastHurtMob() {
        return lastHurtMob;
    }

    public void setLastHurtMob(Entity entity) {
        if (entity instanceof LivingEntity living) lastHurtMob = living;
        lastHurtMobTimestamp = tickCount;
    }

    public int getLastHurtMobTimestamp() {
        return lastHurtMobTimestamp;
    }

    /**
     * Who gets the credit for a death: the last one who hurt this entity.
     */
    public LivingEntity getKillCredit() {
        return lastHurtByMob;
    }

    /**
     * Takes damage unless the entity is invulnerable to it or dead, a listener of the attack event
     * cancels it, or the entity is still in its damage cooldown. The hurt and damage events may
     * change the amount; what they leave is taken off the health. Returns whether it was taken.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isInvulnerableTo(level, source) || !isAlive()) return false;
        if (LivingAttackEvent.BUS.post(new LivingAttackEvent(this, source))) return false;
        // Every hit is refused for these 10 ticks; the game sets 20 and, while more than 10
        // remain, takes only the excess over the last hit.
        if (damageCooldownTime > 0) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        LivingHurtEvent.BUS.post(hurt);
        LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
        LivingDamageEvent.BUS.post(damage);
        // Armor, resistance and absorption take nothing off here, as they do in the game.
        health -= Math.max(0.0F, damage.getAmount());
        lastDamageSource = source;
        lastDamageStamp = tickCount;
        damageCooldownTime = 10;
        hurtTime = 10;
        if (source.getEntity() instanceof LivingEntity attacker) {
            setLastHurtByMob(attacker);
            attacker.setLastHurtMob(this);
        }
        if (health <= 0.0F) die(source);
        return true;
    }

    /**
     * Shows being hurt on the client; nothing is shown here.
     */
    public void handleDamageEvent(DamageSource source) {
    }

    /**
     * Pushed away from the given direction, less so with knockback resistance.
     */
    public void knockback(double strength, double x, double z, DamageSource source, float damage) {
        strength *= 1.0 - getAttributeValue(Attributes.KNOCKBACK_RESISTANCE);
        double length = Math.sqrt(x * x + z * z);
        // A direction shorter than 1e-5 gives no push here; the game picks a tiny random one
        // instead.
        if (strength <= 0.0 || length < 1.0E-5) return;
        Vec3 motion = getDeltaMovement();
        setDeltaMovement(motion.x / 2.0 - x / length * strength, onGround() ? Math.min(0.4, motion.y / 2.0 + strength) : motion.y,
                motion.z / 2.0 - z / length * strength);
    }

    protected SoundEvent getHurtSound(DamageSource source) {
        return null;
    }

    protected SoundEvent getDeathSound() {
        return null;
    }

    // Death.

    /**
     * Dies unless a listener of the death event cancels it; on the server the death loot is
     * collected, handed to the drops event, and what is left in it is dropped.
     */
    public void die(DamageSource source) {
        if (dead || isRemoved()) return;
        if (LivingDeathEvent.BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        if (!(level() instanceof ServerLevel level)) return;
        capturedDrops = new ArrayList<>();
        try {
            dropCustomDeathLoot(level, source, source.getEntity() instanceof Player);
        } finally {
            List<ItemEntity> drops = capturedDrops;
            capturedDrops = null;
            LivingDropsEvent.BUS.post(new LivingDropsEvent(this, drops));
            for (ItemEntity drop : drops) level.addFreshEntity(drop);
        }
    }

    protected void dropCustomDeathLoot(ServerLevel level, DamageSource source, boolean recentlyHit) {
    }

    /**
     * While the death loot is collected, a drop goes to the drops event instead of the level.
     */
    @Override
    public ItemEntity spawnAtLocation(ServerLevel level, ItemStack stack) {
        if (capturedDrops == null) return super.spawnAtLocation(level, stack);
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level, getX(), getY(), getZ(), stack);
        capturedDrops.add(item);
        return item;
    }

    /**
     * Whether a ray from this entity's eyes to the other's meets no block.
     */
    public boolean hasLineOfSight(Entity other) {
        return level().clip(new ClipContext(getEyePosition(), other.getEyePosition(), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).getType() == HitResult.Type.MISS;
    }
}
