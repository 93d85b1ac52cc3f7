// Stand-in for the game's attributes (the host is not available here): only what the mod uses.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> ATTACK_DAMAGE = new Holder.Direct<>(new Attribute(1.0));
    public static final Holder<Attribute> ATTACK_SPEED = new Holder.Direct<>(new Attribute(4.0));
    public static final Holder<Attribute> MAX_HEALTH = new Holder.Direct<>(new Attribute(20.0));

    private Attributes() {
    }
}
