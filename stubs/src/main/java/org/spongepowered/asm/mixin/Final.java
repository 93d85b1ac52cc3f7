// Stand-in for Mixin's @Final (no Mixin runtime here, nothing is woven).
package org.spongepowered.asm.mixin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface Final {
}
