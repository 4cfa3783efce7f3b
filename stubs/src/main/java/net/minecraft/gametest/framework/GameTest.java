// Stand-in for the host: GameTest (skeleton).
package net.minecraft.gametest.framework;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface GameTest {
    int m_177042_() default 0;
    String m_177043_() default "";
    String m_177046_() default "";
}
