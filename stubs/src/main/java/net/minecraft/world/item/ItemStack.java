// Stand-in for the game's ItemStack (the host is not available here): an item, a count, a damage value and components.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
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

    public Item getItem() {
        return item;
    }

    public boolean isEmpty() {
        return item == null || count <= 0;
    }

    public boolean is(Item item) {
        return !isEmpty() && this.item == item;
    }

    public int getCount() {
        return count;
    }

    public void grow(int amount) {
        count += amount;
    }

    public int getMaxStackSize() {
        return getMaxDamage() > 0 ? 1 : 64;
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

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        if (components.containsKey(type)) return (T) components.get(type);
        return isEmpty() ? null : (T) item.components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public ItemStack copyWithCount(int count) {
        ItemStack copy = new ItemStack(item, count);
        copy.damage = damage;
        copy.components.putAll(components);
        return copy;
    }

    public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
        return first.item == second.item && first.damage == second.damage && first.components.equals(second.components);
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
        ServerPlayer player = attacker instanceof ServerPlayer serverPlayer ? serverPlayer : null;
        damage += item.damageItem(this, weapon.itemDamagePerAttack(), level, player, false, broken -> {});
    }
}
