// Stand-in for the game's BlocksAttacks component (the host is not available here): how an item blocks hits, as a shield does.
package net.minecraft.world.item.component;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;

public record BlocksAttacks(float blockDelaySeconds, float disableCooldownScale, List<DamageReduction> damageReductions, ItemDamageFunction itemDamage, Optional<HolderSet<DamageType>> bypassedBy, Optional<Holder<SoundEvent>> blockSound, Optional<Holder<SoundEvent>> disableSound) {
    /**
     * A hit within the angle, of one of the types (all types when empty), loses base plus factor
     * times its damage.
     */
    public record DamageReduction(float horizontalBlockingAngle, Optional<HolderSet<DamageType>> type, float base, float factor) {
    }

    /**
     * A blocked hit of at least the threshold wears the item by base plus factor times its
     * damage.
     */
    public record ItemDamageFunction(float threshold, float base, float factor) {
    }
}
