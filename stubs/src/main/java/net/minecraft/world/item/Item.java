// Stand-in for the game's Item (the host is not available here): only what the mod uses.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.ItemAttributeModifiers;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.component.Weapon;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.equipment.ArmorMaterial;
import net.minecraft.world.item.equipment.ArmorType;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class Item implements ItemLike {
    private final ResourceKey<Item> id;
    final int maxDamage;
    final int maxStackSize;
    final Map<DataComponentType<?>, Object> components;
    private final FoodProperties food;
    /**
     * The translation key of the item's name: "item.", the namespace, a dot and the path.
     */
    protected final String descriptionId;

    public Item(Properties properties) {
        this.id = properties.id;
        this.maxDamage = properties.maxDamage;
        this.maxStackSize = properties.maxStackSize;
        this.components = Map.copyOf(properties.components);
        this.food = properties.food;
        // An item without an id is named item.unregistered in this stub. The game throws when the
        // id is not set.
        this.descriptionId = id == null ? "item.unregistered" : "item." + id.location().namespace() + "." + id.location().path();
    }

    @Override
    public Item asItem() {
        return this;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(descriptionId);
    }

    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
    }

    public float getAttackDamageBonus(Entity target, float damage, DamageSource source) {
        return 0.0F;
    }

    public void inventoryTick(ItemStack stack, ServerLevel level, Entity holder, EquipmentSlot slot) {
    }

    /**
     * Returns the wear that is really applied when the stack is worn by the given amount.
     */
    public int damageItem(ItemStack stack, int amount, ServerLevel level, ServerPlayer player, boolean fromEnjoyment, Consumer<ItemStack> onBreak) {
        return amount;
    }

    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay tooltipDisplay, Consumer<Component> consumer, TooltipFlag tooltipFlag) {
    }

    public boolean mineBlock(ItemStack stack, Level level, BlockState state, BlockPos pos, LivingEntity miner) {
        return false;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    /**
     * How many ticks the item can be held in use; a plain item is not used over time.
     */
    public int getUseDuration(ItemStack stack, LivingEntity entity) {
        return 0;
    }

    /**
     * What letting go of the item in use does, given the ticks its use had left; a plain item does
     * nothing.
     */
    public void releaseUsing(ItemStack stack, Level level, LivingEntity entity, int timeLeft) {
    }

    /**
     * Eating a food item takes one off the stack; other items are left as they are.
     */
    public ItemStack finishUsingItem(ItemStack stack, Level level, LivingEntity entity) {
        if (food != null) stack.shrink(1);
        return stack;
    }

    /**
     * Mining speed is engine work; every block breaks at the plain speed here.
     */
    public float getDestroySpeed(ItemStack stack, BlockState state) {
        return 1.0F;
    }

    public boolean isBarVisible(ItemStack stack) {
        return stack.isDamaged();
    }

    /**
     * The durability bar is 13 pixels wide at full durability.
     */
    public int getBarWidth(ItemStack stack) {
        return Math.round(13.0F - stack.getDamageValue() * 13.0F / Math.max(1, stack.getMaxDamage()));
    }

    public int getBarColor(ItemStack stack) {
        // The bar is always green in this stub. The game shades it by hue, using a third of the
        // durability left, so a half-worn item shows yellow.
        return 0x00FF00;
    }

    public boolean shouldCauseReequipAnimation(ItemStack oldStack, ItemStack newStack, boolean slotChanged) {
        return slotChanged || !ItemStack.isSameItemSameComponents(oldStack, newStack);
    }

    /**
     * Hands the item's client-side renderers to the consumer; a plain item has none.
     */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    @Override
    public String toString() {
        return String.valueOf(id);
    }

    public interface TooltipContext {
    }

    public static class Properties {
        private ResourceKey<Item> id;
        private int maxDamage;
        private int maxStackSize = 64;
        private FoodProperties food;
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();

        public Properties setId(ResourceKey<Item> id) {
            this.id = id;
            return this;
        }

        /**
         * A sword takes the material's durability and wears by one a hit; its damage and speed
         * bonuses are not applied here.
         */
        public Properties sword(ToolMaterial material, float attackDamage, float attackSpeed) {
            return durability(material.durability()).component(DataComponents.WEAPON, new Weapon(1));
        }

        /**
         * Tools take the material's durability; their mining speed and damage bonuses are not
         * applied here.
         */
        public Properties pickaxe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return durability(material.durability());
        }

        public Properties axe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return durability(material.durability());
        }

        public Properties shovel(ToolMaterial material, float attackDamage, float attackSpeed) {
            return durability(material.durability());
        }

        public Properties hoe(ToolMaterial material, float attackDamage, float attackSpeed) {
            return durability(material.durability());
        }

        /**
         * Armour takes the material's durability and adds its defence for the piece to the
         * wearer's armour, and its knockback resistance to the wearer's, in the piece's slot (body
         * armour is worn by animals, which have no such slot here); toughness is not applied here.
         */
        public Properties humanoidArmor(ArmorMaterial material, ArmorType type) {
            EquipmentSlot slot = switch (type) {
                case HELMET -> EquipmentSlot.HEAD;
                case CHESTPLATE -> EquipmentSlot.CHEST;
                case LEGGINGS -> EquipmentSlot.LEGS;
                case BOOTS -> EquipmentSlot.FEET;
                case BODY -> null;
            };
            durability(material.durability());
            if (slot == null) return this;
            double defense = material.defense().getOrDefault(type, 0);
            return component(DataComponents.ATTRIBUTE_MODIFIERS, new ItemAttributeModifiers(List.of(new ItemAttributeModifiers.Entry(Attributes.ARMOR, defense, slot),
                    new ItemAttributeModifiers.Entry(Attributes.KNOCKBACK_RESISTANCE, material.knockbackResistance(), slot))));
        }

        public Properties horseArmor(ArmorMaterial material) {
            return stacksTo(1);
        }

        /**
         * The entity a spawn egg makes is the spawn egg's own business; nothing spawns here.
         */
        public Properties spawnEgg(EntityType<?> type) {
            return this;
        }

        /**
         * Rarity only colours the item's name.
         */
        public Properties rarity(Rarity rarity) {
            return this;
        }

        public Properties stacksTo(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        public Properties durability(int maxDamage) {
            this.maxDamage = maxDamage;
            this.maxStackSize = 1;
            return this;
        }

        public Properties food(FoodProperties food) {
            this.food = food;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }

        /**
         * Components that need the loaded registries; registries are not loaded here, so they are
         * left out.
         */
        public <T> Properties delayedComponent(DataComponentType<T> type, Function<HolderLookup.Provider, T> value) {
            return this;
        }

        /**
         * Anvil repair is not modelled here.
         */
        public Properties repairable(Item repairItem) {
            return this;
        }

        /**
         * Where the item is worn is not modelled here.
         */
        public Properties equippableUnswappable(EquipmentSlot slot) {
            return this;
        }

        /**
         * Item entities of fire-resistant items survive fire and lava; nothing burns here.
         */
        public Properties fireResistant() {
            return this;
        }
    }
}
