// Stand-in for Mixin's @Accessor (no Mixin runtime here, nothing is woven): names the target field an accessor method reads.
package org.spongepowered.asm.mixin.gen;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
public @interface Accessor {
    /**
     * Required here; Mixin's infers it from the method name.
     */
    String value();
}
