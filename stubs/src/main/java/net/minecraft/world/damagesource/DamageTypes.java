// Stand-in for the game's damage types (the host is not available here): only what the mod uses.
package net.minecraft.world.damagesource;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class DamageTypes {
    public static final ResourceKey<DamageType> PLAYER_ATTACK = new ResourceKey<>(Registries.key("minecraft", "damage_type").location(),
            Identifier.fromNamespaceAndPath("minecraft", "player_attack"));

    private DamageTypes() {
    }
}
