// Stand-in for Mixin's CallbackInfo (no Mixin runtime here, nothing is woven): a cancel flag.
package org.spongepowered.asm.mixin.injection.callback;

public class CallbackInfo {
    private boolean cancelled;

    /**
     * Unlike Mixin, never throws when the injector is not cancellable.
     */
    public void cancel() {
        cancelled = true;
    }
}
