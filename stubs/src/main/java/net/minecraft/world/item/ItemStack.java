// Stand-in for the game's ItemStack (the host is not available here): an item, a count, a damage value and components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.flag.FeatureFlagSet;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.gameevent.GameEvent;

public final class ItemStack implements ItemInstance {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private int count;
    private int damage;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    /**
     * The stack's item; an empty stack's is air.
     */
    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public boolean isEmpty() {
        return item == null || item == Items.AIR || count <= 0;
    }

    @Override
    public boolean is(Item item) {
        return !isEmpty() && this.item == item;
    }

    public boolean is(TagKey<Item> tag) {
        return !isEmpty() && tag.contains(item);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) {
        setCount(count + amount);
    }

    public void shrink(int amount) {
        setCount(count - amount);
    }

    /**
     * Uses up the amount, unless a player in creative mode uses it.
     */
    public void consume(int amount, LivingEntity entity) {
        if (!(entity instanceof Player player && player.isCreative())) shrink(amount);
    }

    /**
     * Takes up to the given count off this stack and returns it as a stack of its own.
     */
    public ItemStack split(int amount) {
        int taken = Math.min(amount, count);
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public int getMaxStackSize() {
        return isEmpty() ? 64 : item.maxStackSize;
    }

    public int getMaxDamage() {
        return isEmpty() ? 0 : item.maxDamage;
    }

    public int getDamageValue() {
        return damage;
    }

    public void setDamageValue(int damage) {
        this.damage = damage;
    }

    public boolean isDamaged() {
        return getMaxDamage() > 0 && damage > 0;
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        if (components.containsKey(type)) return (T) components.get(type);
        return isEmpty() ? null : (T) item.components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public boolean has(DataComponentType<?> type) {
        return get(type) != null;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    /**
     * Takes the component off this stack; a value the item itself carries is hidden too.
     */
    public void remove(DataComponentType<?> type) {
        components.put(type, null);
    }

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public ItemStack copy() {
        return copyWithCount(count);
    }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    /**
     * A copy of this stack's damage and components on another item.
     */
    public ItemStack transmuteCopy(ItemLike item, int count) {
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.item == second.item && first.damage == second.damage && first.components.equals(second.components);
    }

    /**
     * Wears the stack by the amount, through the item's own wear rule, unless it is unbreakable;
     * when the wear reaches the durability the break callback gets the stack and the stack loses
     * one item.
     */
    public void hurtAndBreak(int amount, ServerLevel level, ServerPlayer player, Consumer<ItemStack> onBreak) {
        // This stub does not check for creative players or Unbreaking. The game spares creative
        // players and lets Unbreaking cancel some of the wear.
        if (isEmpty() || getMaxDamage() <= 0 || amount <= 0 || has(DataComponents.UNBREAKABLE)) return;
        damage += item.damageItem(this, amount, level, player, false, onBreak);
        if (damage < getMaxDamage()) return;
        onBreak.accept(this);
        shrink(1);
        damage = 0;
    }

    public void hurtAndBreak(int amount, LivingEntity entity, EquipmentSlot slot) {
        // This stub ignores the slot. The game uses it to play the break effect for that slot.
        if (entity.level() instanceof ServerLevel level) hurtAndBreak(amount, level, entity instanceof ServerPlayer player ? player : null, broken -> {});
    }

    public void hurtAndBreak(int amount, LivingEntity entity, InteractionHand hand) {
        hurtAndBreak(amount, entity, hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /**
     * Feature flags are not modelled here, so every item is enabled.
     */
    public boolean isItemEnabled(FeatureFlagSet enabledFeatures) {
        return true;
    }

    /**
     * Vibrations are for sculk sensors to hear; nothing listens here.
     */
    public void causeUseVibration(Entity entity, Holder<GameEvent> event) {
    }

    /**
     * Crafting statistics are not kept here.
     */
    public void onCraftedBy(Player player, int amount) {
    }

    /**
     * Called by the game after a hit landed.
     */
    public void hurtEnemy(LivingEntity target, LivingEntity attacker) {
        item.hurtEnemy(this, target, attacker);
    }

    /**
     * The hit wears a weapon by its weapon component, through the item's own wear rule.
     */
    public void postHurtEnemy(LivingEntity target, LivingEntity attacker) {
        Weapon weapon = get(DataComponents.WEAPON);
        if (weapon == null || !(attacker.level() instanceof ServerLevel level)) return;
        hurtAndBreak(weapon.itemDamagePerAttack(), level, attacker instanceof ServerPlayer player ? player : null, broken -> {});
    }
}
