// Stand-in for Mixin's @At (no Mixin runtime here, nothing is woven).
package org.spongepowered.asm.mixin.injection;

public @interface At {
    String value();

    String target() default "";

    int opcode() default -1;

    int ordinal() default -1;
}
