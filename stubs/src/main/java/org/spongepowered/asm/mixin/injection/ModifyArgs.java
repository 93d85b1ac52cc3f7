// Stand-in for Mixin's @ModifyArgs (no Mixin runtime here, nothing is woven).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface ModifyArgs {
    String[] method();

    At at();
}
