// Stand-in for the game's LivingEntity (the host is not available here): health, attributes, effects and the items in its hands.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> effects = new HashMap<>();
    private ItemStack mainHand = ItemStack.EMPTY;
    private ItemStack offHand = ItemStack.EMPTY;
    private float health;
    private DamageSource lastDamageSource;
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
        health = (float) getAttributeValue(Attributes.MAX_HEALTH);
    }

    @Override
    public void tick() {
        super.tick();
        attackStrengthTicker++;
        if (damageCooldownTime > 0) damageCooldownTime--;
    }

    @Override
    public boolean isAlive() {
        return super.isAlive() && health > 0.0F;
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    public AttributeInstance getAttribute(Holder<Attribute> attribute) {
        return attributes.computeIfAbsent(attribute, key -> new AttributeInstance(key.value().defaultValue()));
    }

    public double getAttributeValue(Holder<Attribute> attribute) {
        return getAttribute(attribute).getValue();
    }

    public ItemStack getMainHandItem() {
        return mainHand;
    }

    public ItemStack getOffhandItem() {
        return offHand;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) mainHand = stack;
        else offHand = stack;
    }

    /**
     * Keeps whichever of the new and the present effect of the same kind lasts longer.
     */
    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance present = effects.get(effect.getEffect());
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

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    /**
     * Takes the damage unless the entity is invulnerable, dead or still in its damage cooldown;
     * returns whether it did.
     */
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (damageCooldownTime > 0 || isInvulnerable() || !isAlive()) return false;
        health -= amount;
        lastDamageSource = source;
        damageCooldownTime = 10;
        return true;
    }

    /**
     * There are no blocks in the way here.
     */
    public boolean hasLineOfSight(Entity other) {
        return true;
    }
}
