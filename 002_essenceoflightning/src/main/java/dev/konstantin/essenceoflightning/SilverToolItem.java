package dev.konstantin.essenceoflightning;

import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.EntityTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;

/** Silver tools deal extra magic damage to undead. */
public final class SilverToolItem extends Item {
    private final float attackModifier;

    public SilverToolItem(Properties properties, float attackModifier) {
        super(properties);
        this.attackModifier = attackModifier;
    }

    /** Extra damage against undead: 2 for the sword, 3 + attackModifier for the other tools. */
    public float undeadHitDamage() {
        // For example, an attackModifier of 1.5 gives 4.5 extra damage for the other tools.
        return this == EssenceOfLightning.SILVER_SWORD.get() ? 2F : 3F + this.attackModifier;
    }

    @Override
    public void appendHoverText(ItemStack stack, Item.TooltipContext context,
            TooltipDisplay display, Consumer<Component> builder, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, builder, flag);
        builder.accept(Component.translatable(
                this == EssenceOfLightning.SILVER_SWORD.get()
                        ? "tooltip.essenceoflightning.silver_sword_undead"
                        : "tooltip.essenceoflightning.silver_undead")
                .withStyle(ChatFormatting.GREEN));
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        super.hurtEnemy(stack, target, attacker);
        // the silver sword gets no extra undead hit here
        if (!stack.is(EssenceOfLightning.SILVER_SWORD.get())
                && attacker.level() instanceof ServerLevel level
                && target.getType().builtInRegistryHolder().is(EntityTypeTags.UNDEAD)) {
            // The extra hit follows the hit that has just landed, so the target's immunity frames
            // are cleared for it and the larger value is restored afterwards.
            int immunity = target.getInvulnerableTime();
            target.setInvulnerableTime(0);
            target.hurtServer(level, attacker.damageSources().magic(), undeadHitDamage());
            target.setInvulnerableTime(Math.max(immunity, target.getInvulnerableTime()));
        }
    }
}
