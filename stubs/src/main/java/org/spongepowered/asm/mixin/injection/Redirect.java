// Stand-in for Mixin's @Redirect (no Mixin runtime here, nothing is woven).
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface Redirect {
    String[] method();

    At at();
}
