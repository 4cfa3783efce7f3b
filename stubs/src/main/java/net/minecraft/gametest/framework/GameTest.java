// Stand-in for the host: GameTest, marks a game test: its structure template, batch and time limit in ticks.
package net.minecraft.gametest.framework;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GameTest {
    int m_177042_() default 100;
    String m_177043_() default "defaultBatch";
    String m_177046_() default "";
}
