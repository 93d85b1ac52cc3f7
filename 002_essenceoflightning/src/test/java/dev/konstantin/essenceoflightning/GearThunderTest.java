/*
 * Exercises the thunder axe's electric strike, the enchantments that scale it, and the axe's anvil
 * and tooltip handling. Each test drives Host's test level, spawns cows and a mock survival
 * player, and reads health and effects after set numbers of ticks. Effects are looked up through
 * their registry holders. Enchanted gear is built from the mod's own enchanted books. Tooltip and
 * anvil behaviour is reached by posting Forge events straight to their buses, so the checks see
 * only what the mod's handlers produce.
 */
package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.animal.cow.Cow;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.GameType;
import net.minecraftforge.event.AnvilUpdateEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.registries.RegistryObject;

/**
 * The thunder gear and its electric damage, with the electric books and the safe lightning of
 * Excalibur.
 */
class GearThunderTest {
    /**
     * Resolves the registry object to its holder first; orElseThrow fails the test at once if the
     * effect is not bound.
     */
    private static boolean has(Cow cow, RegistryObject<MobEffect> effect) {
        return cow.hasEffect(effect.getHolder().orElseThrow());
    }

    private static ItemStack enchanted(Item item, ResourceKey<Enchantment> enchantment, int level) {
        ItemStack stack = new ItemStack(item);
        // Builds an enchanted book through the mod's own builder and copies its stored
        // enchantments into the item's active enchantments, so the item carries the enchantment as
        // applied gear rather than as a book.
        stack.set(DataComponents.ENCHANTMENTS, ElectricDamage.book(new CreativeModeTab.ItemDisplayParameters().holders(), enchantment, level)
                .get(DataComponents.STORED_ENCHANTMENTS));
        return stack;
    }

    private static List<Component> tooltip(ItemStack stack) {
        // The list starts empty, so the result holds only the lines that event handlers add.
        List<Component> lines = new ArrayList<>();
        ItemTooltipEvent.BUS.post(new ItemTooltipEvent(stack, lines));
        return lines;
    }

    @Test
    void axeStrikeStunsElectrifiesAndWaitsOutItsCooldown() {
        GameTestHelper helper = Host.level();
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EssenceOfLightning.THUNDER_AXE.get()));
        Cow cow = helper.spawn(EntityTypes.COW, new BlockPos(1, 0, 1));
        Cow other = helper.spawn(EntityTypes.COW, new BlockPos(2, 0, 1));
        Host.tick(helper, 20);
        player.attack(cow);
        // 1 melee and 4 electric.
        assertEquals(15.0F, cow.getHealth());
        assertTrue(has(cow, EssenceOfLightning.ELECTRIC_STUN) && has(cow, EssenceOfLightning.ELECTRIFIED));
        assertTrue(player.getCooldowns().isOnCooldown(player.getMainHandItem()));
        // The axe is still cooling 19 ticks after the first strike, so this hit is plain melee (20
        // to 19) and gives no stun. Eleven ticks later, 30 after the first strike, it strikes in
        // full: 19 less 1 melee and 4 electric leaves 14.
        Host.tick(helper, 19);
        player.attack(other);
        assertEquals(19.0F, other.getHealth());
        assertFalse(has(other, EssenceOfLightning.ELECTRIC_STUN));
        Host.tick(helper, 11);
        player.attack(other);
        assertEquals(14.0F, other.getHealth());
        // The stun lasts 40 ticks; the aftershock hurts 1 at 10, 30 and 50 ticks after the strike.
        Host.tick(helper, 9);
        // Thirty-nine ticks have now passed since the first strike. The cow has taken aftershocks
        // at 10 and 30, so it sits at 13 and is still stunned.
        assertTrue(has(cow, EssenceOfLightning.ELECTRIC_STUN));
        Host.tick(helper, 1);
        assertFalse(has(cow, EssenceOfLightning.ELECTRIC_STUN));
        // At 60 ticks the aftershock at 50 has brought the cow to 12, and the electrified effect
        // has ended with it.
        Host.tick(helper, 20);
        assertEquals(12.0F, cow.getHealth());
        assertFalse(has(cow, EssenceOfLightning.ELECTRIFIED));
        // A stunned player cannot attack.
        player.addEffect(new MobEffectInstance(EssenceOfLightning.ELECTRIC_STUN.getHolder().orElseThrow(), 40, 0));
        // The axe is 30 ticks past its last strike, when the trace above shows it ready, so the
        // cow's unchanged health is down to the stun alone.
        player.attack(cow);
        assertEquals(12.0F, cow.getHealth());
    }

    @Test
    void dischargeRaisesAndResistanceLowersOnlyElectricDamage() {
        GameTestHelper helper = Host.level();
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        // Discharge at level 2 raises the electric part by half, which matches the 25 percent per
        // level shown in the tab tooltips.
        player.setItemInHand(InteractionHand.MAIN_HAND, enchanted(EssenceOfLightning.THUNDER_AXE.get(), ElectricDamage.DISCHARGE, 2));
        Cow cow = helper.spawn(EntityTypes.COW, new BlockPos(1, 0, 1));
        // Resistance at level 2 on each of four pieces sums to 8 levels at 5 percent each, 40
        // percent in all.
        cow.setItemSlot(EquipmentSlot.HEAD, enchanted(EssenceOfLightning.KNIGHT_HELMET.get(), ElectricDamage.RESISTANCE, 2));
        cow.setItemSlot(EquipmentSlot.CHEST, enchanted(EssenceOfLightning.KNIGHT_CHESTPLATE.get(), ElectricDamage.RESISTANCE, 2));
        cow.setItemSlot(EquipmentSlot.LEGS, enchanted(EssenceOfLightning.KNIGHT_LEGGINGS.get(), ElectricDamage.RESISTANCE, 2));
        cow.setItemSlot(EquipmentSlot.FEET, enchanted(EssenceOfLightning.KNIGHT_BOOTS.get(), ElectricDamage.RESISTANCE, 2));
        Host.tick(helper, 20);
        player.attack(cow);
        // 1 melee, unchanged, and 4 electric × 1.5 × (1 - 8 × 0.05).
        assertEquals(20.0F - 1.0F - 3.6F, cow.getHealth(), 0.001F);
        // The aftershock at 10 ticks takes 0.6. Its 1 point loses the 40 percent resistance but
        // gains nothing from discharge, since 1 × 1.5 × 0.6 would be 0.9.
        Host.tick(helper, 11);
        assertEquals(20.0F - 1.0F - 3.6F - 0.6F, cow.getHealth(), 0.001F);
    }

    @Test
    void ingotRepairsTheAxeFullyAtTheAnvil() {
        Host.level();
        ItemStack axe = new ItemStack(EssenceOfLightning.THUNDER_AXE.get());
        axe.setDamageValue(900);
        // Five ingots are offered for 900 points of damage, yet the output is fully repaired and
        // only one ingot is charged as material.
        AnvilUpdateEvent event = new AnvilUpdateEvent(axe, new ItemStack(EssenceOfLightning.THUNDER_INGOT.get(), 5), "Zap", null);
        // post returns false because the event is not cancelled; the handler answers by filling in
        // the output and costs.
        assertFalse(AnvilUpdateEvent.BUS.post(event));
        assertEquals(0, event.getOutput().getDamageValue());
        assertEquals("Zap", event.getOutput().get(DataComponents.CUSTOM_NAME).text());
        assertEquals(1, event.getOutput().get(DataComponents.REPAIR_COST));
        assertEquals(1, event.getMaterialCost());
        assertEquals(3, event.getCost());
        // With a prior repair cost of 40 and no rename, one ingot gives a level cost of 39 and
        // writes 31 as the output's repair cost.
        axe.set(DataComponents.REPAIR_COST, 40);
        event = new AnvilUpdateEvent(axe, new ItemStack(EssenceOfLightning.THUNDER_INGOT.get()), "", null);
        AnvilUpdateEvent.BUS.post(event);
        assertEquals(39, event.getCost());
        assertEquals(31, event.getOutput().get(DataComponents.REPAIR_COST));
        // An undamaged axe with an ingot, and a damaged axe with an apple, both leave the output
        // empty.
        event = new AnvilUpdateEvent(new ItemStack(EssenceOfLightning.THUNDER_AXE.get()), new ItemStack(EssenceOfLightning.THUNDER_INGOT.get()), "", null);
        AnvilUpdateEvent.BUS.post(event);
        assertTrue(event.getOutput().isEmpty());
        event = new AnvilUpdateEvent(axe, new ItemStack(Items.APPLE), "", null);
        AnvilUpdateEvent.BUS.post(event);
        assertTrue(event.getOutput().isEmpty());
    }

    @Test
    void tabBooksAndTheAxeShowTheirLines() {
        List<Component> lines = new ArrayList<>();
        // Walks the "magic" tab in its listed order and keeps tooltip lines from enchanted books
        // only. The expected list therefore depends on that order: discharge at 25 and 50 percent,
        // then electric resistance at 5, 10, 15 and 20 percent.
        for (ItemStack stack : Host.LAUNCHER.tabs.get(ResourceKey.create(Registries.CREATIVE_MODE_TAB, Identifier.fromNamespaceAndPath(EssenceOfLightning.MOD_ID, "magic"))))
            if (stack.is(Items.ENCHANTED_BOOK)) lines.addAll(tooltip(stack));
        List<Component> expected = new ArrayList<>();
        for (int percent : new int[] { 25, 50 }) expected.add(Component.translatable("tooltip.essenceoflightning.discharge", percent).withStyle(ChatFormatting.LIGHT_PURPLE));
        for (int percent : new int[] { 5, 10, 15, 20 }) expected.add(Component.translatable("tooltip.essenceoflightning.electric_resistance", percent).withStyle(ChatFormatting.AQUA));
        assertEquals(expected, lines);
        // The axe's own tooltip is exactly these two lines, compared by text and in this order.
        assertEquals(List.of("tooltip.essenceoflightning.thunder_axe", "tooltip.essenceoflightning.thunder_repair"),
                tooltip(new ItemStack(EssenceOfLightning.THUNDER_AXE.get())).stream().map(Component::text).toList());
    }

    @Test
    void safeWeaponLightningSparesPlayersOnly() {
        GameTestHelper helper = Host.level();
        Player player = helper.makeMockPlayer(GameType.SURVIVAL);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(EssenceOfLightning.EXCALIBUR.get()));
        Cow cow = helper.spawn(EntityTypes.COW, new BlockPos(1, 0, 1));
        // Beside the cow, where its bolt reaches.
        player.setPos(1.5, 0.0, 2.5);
        Host.tick(helper, 20);
        // One tick after the hit, Excalibur's bolt has set the cow burning yet left the player
        // beside it unburnt and at full health.
        player.attack(cow);
        Host.tick(helper, 1);
        assertTrue(cow.isOnFire());
        assertFalse(player.isOnFire());
        assertEquals(20.0F, player.getHealth());
        // A storm's bolt strikes players.
        LightningBolt storm = new LightningBolt(EntityTypes.LIGHTNING_BOLT, helper.getLevel());
        storm.setPos(player.position());
        // A bolt that comes from no weapon, spawned at the player's spot, does burn and hurt the
        // player, so the sparing belongs to the weapon's bolt alone.
        helper.getLevel().addFreshEntity(storm);
        Host.tick(helper, 1);
        assertTrue(player.isOnFire());
        assertTrue(player.getHealth() < 20.0F);
    }
}
