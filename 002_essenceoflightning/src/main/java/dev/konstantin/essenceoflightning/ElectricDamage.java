package dev.konstantin.essenceoflightning;

import net.minecraft.ChatFormatting;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;

/**
 * The thunder gear's electric damage: the strike, the Electrified aftershock it leaves, and the
 * Discharge (weapon) and Resistance (armour) enchantments that scale it.
 */
public final class ElectricDamage {
    /**
     * Strikes, aftershocks and hurt() all match on this key, so only damage of this type is scaled
     * by Discharge and Resistance.
     */
    public static final ResourceKey<DamageType> TYPE = ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.fromNamespaceAndPath("essenceoflightning", "electric"));
    public static final ResourceKey<Enchantment> DISCHARGE = enchantment("discharge");
    public static final ResourceKey<Enchantment> RESISTANCE = enchantment("electric_resistance");
    /**
     * Base damage of one strike, before hurt() scales it.
     */
    private static final float DAMAGE = 4.0F;
    /**
     * Electrified lasts 60 ticks and shocks 10, 30 and 50 ticks after the strike.
     */
    private static final int ELECTRIFIED_TICKS = 60;
    /** Each Discharge level on the attacker's weapon adds a quarter to its electric damage. */
    private static final float DISCHARGE_BONUS = 0.25F;
    /** Each Resistance level on worn armour takes 5 % off electric damage, so four pieces at IV take 80 %. */
    private static final float RESISTANCE_SHARE = 0.05F;
    /**
     * Only these four slots are summed, so Resistance on a held item has no effect.
     */
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private ElectricDamage() {}

    private static ResourceKey<Enchantment> enchantment(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, Identifier.fromNamespaceAndPath("essenceoflightning", name));
    }

    /**
     * A strike whose attacker is any entity, e.g. an arrow's owner; one that is not living (or
     * none) strikes without an attacker. It leaves no aftershock.
     */
    public static void strike(ServerLevel level, LivingEntity target, Entity attacker) {
        strike(level, target, attacker instanceof LivingEntity living ? living : null, false);
    }

    /**
     * Deals {@link #DAMAGE} electric damage and, with electrify, the Electrified aftershock. The
     * strike follows a hit that has just landed, so the target's immunity frames are cleared for
     * it and the larger value is restored afterwards.
     */
    public static void strike(ServerLevel level, LivingEntity target, LivingEntity attacker, boolean electrify) {
        int immunity = target.getInvulnerableTime();
        target.setInvulnerableTime(0);
        boolean hurt;
        try {
            hurt = target.hurtServer(level, level.damageSources().source(TYPE, attacker), DAMAGE);
        } finally {
            // Restored in finally, so an exception inside hurtServer cannot leave the target with
            // no immunity. max keeps whichever is longer: the old immunity or the one this strike
            // set.
            target.setInvulnerableTime(Math.max(immunity, target.getInvulnerableTime()));
        }
        // Electrified is added only when the strike actually dealt damage, so a cancelled or
        // blocked strike leaves no aftershock. orElseThrow fails if the effect is not registered.
        if (hurt && electrify) target.addEffect(new MobEffectInstance(
                EssenceOfLightning.ELECTRIFIED.getHolder().orElseThrow(), ELECTRIFIED_TICKS, 0));
    }

    /**
     * An enchanted book holding the enchantment at the tier; throws if the enchantment is not
     * registered, as AncientBooks.book does.
     */
    public static ItemStack book(HolderLookup.Provider registries, ResourceKey<Enchantment> enchantment, int tier) {
        ItemStack book = new ItemStack(Items.ENCHANTED_BOOK);
        // Starts from an empty set, so the book holds this one enchantment only.
        ItemEnchantments.Mutable values = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        values.set(registries.lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(enchantment), tier);
        book.set(DataComponents.STORED_ENCHANTMENTS, values.toImmutable());
        return book;
    }

    /**
     * The level of the enchantment among the stack's enchantments (stored ones for a book), found
     * by key so that no registry lookup is needed.
     */
    private static int level(ItemStack stack, ResourceKey<Enchantment> enchantment) {
        for (var entry : ProtectionRules.enchants(stack).entrySet())
            if (entry.getKey().is(enchantment)) return entry.getIntValue();
        // 0 means the enchantment is absent, which hurt() and tooltip() both treat as no effect.
        return 0;
    }

    /** Sum of the Resistance levels on the four worn armour pieces. */
    private static int resistance(LivingEntity entity) {
        int levels = 0;
        for (EquipmentSlot slot : ARMOR) levels += level(entity.getItemBySlot(slot), RESISTANCE);
        return levels;
    }

    /**
     * Scales electric damage only: Discharge on the attacker's main-hand weapon raises it, then
     * Resistance on the target's armour lowers it; e.g. 4 with Discharge II against Resistance 8
     * gives 4 × 1.5 × 0.6 = 3.6.
     */
    public static void hurt(LivingHurtEvent event) {
        // Zero or negative amounts and non-electric sources pass through unchanged.
        if (event.getAmount() <= 0.0F || !event.getSource().is(TYPE)) return;
        float amount = event.getAmount();
        // Only a living source has a weapon. The aftershock has no attacker, so it never gets the
        // Discharge bonus.
        if (event.getSource().getEntity() instanceof LivingEntity attacker)
            amount *= 1.0F + DISCHARGE_BONUS * level(attacker.getMainHandItem(), DISCHARGE);
        // Capped at 1 so no amount of armour turns the damage into healing.
        amount *= 1.0F - Math.min(1.0F, RESISTANCE_SHARE * resistance(event.getEntity()));
        // This runs for every electric hit, aftershocks included, so Resistance also cuts the
        // small shocks. At Resistance 20 or more the amount becomes 0.
        event.setAmount(amount);
    }

    /** One line for each of the two enchantments a stack or book carries, with its effect at that level. */
    public static void tooltip(ItemTooltipEvent event) {
        // Stored enchantments count too, so a book shows the same lines as the gear it would
        // enchant.
        int discharge = level(event.getItemStack(), DISCHARGE);
        int resistance = level(event.getItemStack(), RESISTANCE);
        // Percentages are rounded whole numbers, e.g. Discharge II shows 50 and Resistance III
        // shows 15.
        if (discharge > 0) event.getToolTip().add(Component.translatable("tooltip.essenceoflightning.discharge",
                Math.round(DISCHARGE_BONUS * 100 * discharge)).withStyle(ChatFormatting.LIGHT_PURPLE));
        if (resistance > 0) event.getToolTip().add(Component.translatable("tooltip.essenceoflightning.electric_resistance",
                Math.round(RESISTANCE_SHARE * 100 * resistance)).withStyle(ChatFormatting.AQUA));
    }

    /**
     * The Electrified effect: small electric aftershocks of 1 damage per amplifier step every 20
     * ticks, without attacker. The client shows its overlay (ElectricClient) and, as for all
     * electric damage, no hurt flash.
     */
    public static final class Aftershock extends MobEffect {
        public Aftershock() {
            super(MobEffectCategory.HARMFUL, 0x7FD6FF, ParticleTypes.ELECTRIC_SPARK);
        }

        /**
         * An infinite effect (duration -1) gives -1 here, never 10, so it never shocks.
         */
        @Override
        public boolean shouldApplyEffectTickThisTick(int duration, int amplifier) {
            // Offset by 10 so the first shock comes once the strike's damage cooldown has run out.
            return duration % 20 == 10;
        }

        @Override
        public boolean applyEffectTick(ServerLevel level, LivingEntity entity, int amplifier) {
            // There is no attacker, so Discharge never applies but Resistance still does.
            // Amplifier 0 deals 1 damage.
            entity.hurtServer(level, level.damageSources().source(TYPE, null), amplifier + 1.0F);
            level.sendParticles(ParticleTypes.ELECTRIC_SPARK, entity.getX(), entity.getY() + entity.getBbHeight() * 0.5,
                    entity.getZ(), 6, 0.3, entity.getBbHeight() * 0.25, 0.3, 0.05);
            // true keeps the effect running until its duration ends.
            return true;
        }
    }
}
