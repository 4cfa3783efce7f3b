// Stand-in for the host: BeforeBatch (skeleton).
package net.minecraft.gametest.framework;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface BeforeBatch {
    String m_177037_() default "";
}
