// Stand-in for Mixin's @ModifyVariable (no Mixin runtime here, nothing is woven).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface ModifyVariable {
    String[] method();

    At at();

    boolean argsOnly() default false;

    int ordinal() default -1;
}
