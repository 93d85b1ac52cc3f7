// Stand-in for the game's enchantment keys (the host is not available here): only the ones the mod and the bow name.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class Enchantments {
    public static final ResourceKey<Enchantment> INFINITY = new ResourceKey<>(Registries.ENCHANTMENT.location(), Identifier.fromNamespaceAndPath("minecraft", "infinity"));
    public static final ResourceKey<Enchantment> MENDING = new ResourceKey<>(Registries.ENCHANTMENT.location(), Identifier.fromNamespaceAndPath("minecraft", "mending"));

    private Enchantments() {
    }
}
