// Stand-in for Mixin's @Unique annotation.
package org.spongepowered.asm.mixin;

import java.lang.annotation.*;

@Retention(RetentionPolicy.CLASS) @Target({ElementType.METHOD, ElementType.FIELD})
public @interface Unique {
}
