// Stand-in for JEI's @JeiPlugin: marks a class JEI constructs and loads.
package mezz.jei.api;

import java.lang.annotation.*;

@Retention(RetentionPolicy.RUNTIME) @Target(ElementType.TYPE)
public @interface JeiPlugin {}
