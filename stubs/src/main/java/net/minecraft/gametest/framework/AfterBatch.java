// Stand-in for the host: AfterBatch (skeleton).
package net.minecraft.gametest.framework;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface AfterBatch {
    String m_177036_() default "";
}
