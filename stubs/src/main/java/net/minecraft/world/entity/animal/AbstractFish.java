// Stand-in for the host: AbstractFish — a fish, possibly from a bucket.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class AbstractFish extends PathfinderMob implements Bucketable {
    /**
     * This flag is not saved here, where the game stores FromBucket.
     */
    public boolean fromBucket;

    public AbstractFish(EntityType<? extends AbstractFish> type, Level level) {
        super(type, level);
    }

    public boolean m_27487_() { return fromBucket; }
}
