package dev.konstantin.essenceoflightning;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import dev.konstantin.essenceoflightning.mixin.ExcaliburHudMixin;
import dev.konstantin.essenceoflightning.mixin.LavaBladeAttackMixin;
import dev.konstantin.essenceoflightning.mixin.LivingEntityDamageMixin;
import dev.konstantin.essenceoflightning.mixin.PlayerAttackMixin;

import net.minecraft.client.gui.Hud;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

class StartTest {
    private static List<Item> tab(ResourceKey<CreativeModeTab> key) {
        return Host.LAUNCHER.tabs.get(key).stream().map(ItemStack::getItem).toList();
    }

    @Test
    void creativeTabsShowTheItems() {
        assertEquals(List.of(EssenceOfLightning.ESSENCE.get()), tab(CreativeModeTabs.INGREDIENTS));
        assertEquals(List.of(EssenceOfLightning.BLADE.get(), EssenceOfLightning.EXCALIBUR.get()), tab(CreativeModeTabs.COMBAT));
        ResourceKey<CreativeModeTab> magic = new ResourceKey<>(Registries.CREATIVE_MODE_TAB.location(),
                Identifier.fromNamespaceAndPath(EssenceOfLightning.MOD_ID, "magic"));
        assertEquals(List.of(EssenceOfLightning.ESSENCE.get(), EssenceOfLightning.BLADE.get(), EssenceOfLightning.EXCALIBUR.get(),
                EssenceOfLightning.LAVA_FRAGMENT.get(), EssenceOfLightning.LAVA_FRAGMENT_TIP.get(), EssenceOfLightning.LAVA_BLADE.get()), tab(magic));
    }

    @Test
    void mixinConfigListsTheFourMixinsOnTheirTargets() {
        assertEquals(Map.of(Player.class, List.of(LavaBladeAttackMixin.class, PlayerAttackMixin.class),
                LivingEntity.class, List.of(LivingEntityDamageMixin.class),
                Hud.class, List.of(ExcaliburHudMixin.class)), Host.LAUNCHER.mixins);
    }
}
