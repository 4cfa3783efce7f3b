// Stand-in for the host: BaseContainerBlockEntity (skeleton).
package net.minecraft.world.level.block.entity;

import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.Container;

public class BaseContainerBlockEntity extends BlockEntity implements Container {
    public BaseContainerBlockEntity() { }
    public void m_58638_(MutableComponent a0) { }
}
