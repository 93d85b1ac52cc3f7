// Stand-in for the game's attributes (the host is not available here): only what the mod uses; only the values are kept, their workings are not rebuilt here.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> ARMOR = new Holder.Direct<>(new Attribute(0.0));
    public static final Holder<Attribute> ATTACK_DAMAGE = new Holder.Direct<>(new Attribute(1.0));
    public static final Holder<Attribute> ATTACK_SPEED = new Holder.Direct<>(new Attribute(4.0));
    public static final Holder<Attribute> FOLLOW_RANGE = new Holder.Direct<>(new Attribute(32.0));
    public static final Holder<Attribute> KNOCKBACK_RESISTANCE = new Holder.Direct<>(new Attribute(0.0));
    public static final Holder<Attribute> MAX_HEALTH = new Holder.Direct<>(new Attribute(20.0));
    public static final Holder<Attribute> MOVEMENT_SPEED = new Holder.Direct<>(new Attribute(0.7));
    public static final Holder<Attribute> STEP_HEIGHT = new Holder.Direct<>(new Attribute(0.6));

    private Attributes() {
    }
}
