// Stand-in for the host: Mod (skeleton).
package net.minecraftforge.fml.common;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Mod {
    @Retention(RetentionPolicy.RUNTIME)
    public @interface EventBusSubscriber {
        public enum Bus {
            FORGE;
        }
    }
}
