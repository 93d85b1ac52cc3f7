// Stand-in for the game's Player (the host is not available here): a player with an inventory, abilities and item cooldowns, who attacks and ticks the items it carries.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Prediction;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.fml.LogicalSide;

public class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final SimpleContainer enderChestInventory = new SimpleContainer(27);
    private final Abilities abilities = new Abilities();
    private final ItemCooldowns cooldowns = new ItemCooldowns();

    public Player(Level level) {
        super(EntityTypes.PLAYER, level);
    }

    /**
     * A tick between the two player tick events: the item cooldowns count down, and on the server
     * each carried item gets its inventory tick, with its equipment slot where it is held or worn.
     */
    @Override
    public void tick() {
        LogicalSide side = level().isClientSide() ? LogicalSide.CLIENT : LogicalSide.SERVER;
        TickEvent.PlayerTickEvent.Pre.BUS.post(new TickEvent.PlayerTickEvent.Pre(side, this));
        super.tick();
        cooldowns.tick();
        if (level() instanceof ServerLevel level) {
            for (int index = 0; index < inventory.getContainerSize(); index++) {
                ItemStack stack = inventory.getItem(index);
                if (!stack.isEmpty()) stack.getItem().inventoryTick(stack, level, this, equipmentSlot(index));
            }
        }
        TickEvent.PlayerTickEvent.Post.BUS.post(new TickEvent.PlayerTickEvent.Post(side, this));
    }

    private static EquipmentSlot equipmentSlot(int index) {
        for (EquipmentSlot slot : EquipmentSlot.values()) if (Inventory.slotIndex(slot) == index) return slot;
        return null;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public SimpleContainer getEnderChestInventory() {
        return enderChestInventory;
    }

    public Abilities getAbilities() {
        return abilities;
    }

    /**
     * Sends the abilities to the client; there is no client here.
     */
    public void onUpdateAbilities() {
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return inventory.getItem(Inventory.slotIndex(slot));
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        inventory.setItem(Inventory.slotIndex(slot), stack);
    }

    /**
     * A player plays in survival unless it is a game test's mock player made for creative.
     */
    public boolean isCreative() {
        // Always false in this stub; the game's player asks its game mode.
        return false;
    }

    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) {
        // Always true here; the game also checks whether the player may build.
        return true;
    }

    /**
     * Shows a message above the hotbar; nothing is shown here.
     */
    public void sendOverlayMessage(Component message) {
    }

    /**
     * Shows a message in the chat; nothing is shown here.
     */
    public void sendSystemMessage(Component message) {
    }

    /**
     * Throws the stack from the player's eyes into the level.
     */
    public ItemEntity drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
        if (stack.isEmpty()) return null;
        ItemEntity item = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        level().addFreshEntity(item);
        return item;
    }

    protected float getFlyingSpeed() {
        return abilities.flying && !isPassenger() ? abilities.getFlyingSpeed() : 0.02F;
    }

    @Override
    public void travel(Vec3 input) {
        super.travel(input);
    }

    /**
     * A plain attack, unless a listener of the attack event cancels it: the attack damage scaled
     * by the attack strength, plus the held item's bonus; a hit that lands on a living target goes
     * on to the held item.
     */
    public void attack(Entity target) {
        if (AttackEntityEvent.BUS.post(new AttackEntityEvent(this, target))) return;
        float strength = getAttackStrengthScale(0.5F);
        onAttack();
        if (!(level() instanceof ServerLevel level)) return;
        ItemStack stack = getMainHandItem();
        DamageSource source = damageSources().playerAttack(this);
        // No critical hit, knockback, sweep or enchantment damage here, unlike the game.
        float damage = (float) getAttributeValue(Attributes.ATTACK_DAMAGE) * strength;
        if (!stack.isEmpty()) damage += stack.getItem().getAttackDamageBonus(target, damage, source);
        if (!target.hurtServer(level, source, damage) || stack.isEmpty() || !(target instanceof LivingEntity living)) return;
        stack.hurtEnemy(living, this);
        stack.postHurtEnemy(living, this);
    }

    /**
     * The swing itself, which spends the attack strength.
     */
    public void onAttack() {
        resetAttackStrengthTicker();
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    protected boolean isSweepAttack(boolean sprinting, boolean crouching, boolean sweeping) {
        return sweeping && !sprinting && !crouching;
    }

    /**
     * Ticks a full swing takes: twenty divided by the attack speed.
     */
    public float getCurrentItemAttackStrengthDelay() {
        return (float) (20.0 / getAttributeValue(Attributes.ATTACK_SPEED));
    }

    public float getAttackStrengthScale(float partialTick) {
        return Math.clamp((attackStrengthTicker + partialTick) / getCurrentItemAttackStrengthDelay(), 0.0F, 1.0F);
    }

    /**
     * Player-versus-player damage is always on here.
     */
    public boolean canHarmPlayer(Player other) {
        // Always true here; the game checks teams, refusing allies when friendly fire is off.
        return true;
    }
}
