// Stand-in for Mixin's CallbackInfo: a cancellable callback handle.
package org.spongepowered.asm.mixin.injection.callback;

/**
 * Empty here; Mixin's CallbackInfo has cancel and isCancelled.
 */
public class CallbackInfo {
}
