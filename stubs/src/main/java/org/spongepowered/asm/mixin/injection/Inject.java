// Stand-in for Mixin's @Inject annotation.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

/**
 * Lacks Mixin's cancellable and other attributes.
 */
@Retention(RetentionPolicy.CLASS) @Target(ElementType.METHOD)
public @interface Inject {
    String[] method() default {};
    At[] at();
    boolean remap() default true;
    int require() default -1;
}
