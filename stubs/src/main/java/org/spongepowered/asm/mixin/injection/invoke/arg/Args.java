// Stand-in for Mixin's Args (no Mixin runtime here, nothing is woven): the arguments of one call, which a handler may replace.
package org.spongepowered.asm.mixin.injection.invoke.arg;

public class Args {
    private final Object[] values;

    public Args(Object[] values) {
        this.values = values;
    }

    public <T> void set(int index, T value) {
        values[index] = value;
    }
}
