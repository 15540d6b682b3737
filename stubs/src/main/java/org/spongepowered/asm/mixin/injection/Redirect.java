// Stand-in for Mixin's @Redirect annotation.
package org.spongepowered.asm.mixin.injection;

import java.lang.annotation.*;

/**
 * Lacks Mixin's slice and other attributes.
 */
@Retention(RetentionPolicy.CLASS) @Target(ElementType.METHOD)
public @interface Redirect {
    String[] method() default {};
    At at();
    boolean remap() default true;
    int require() default -1;
}
