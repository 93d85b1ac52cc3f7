// Stand-in for Mixin's @Mixin (no Mixin runtime here, nothing is woven): names the classes a mixin targets.
package org.spongepowered.asm.mixin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Mixin {
    /**
     * Required here; Mixin's defaults to none.
     */
    Class<?>[] value();
}
