// Stand-in for the host: AgeableListModel (a model made of head parts and body parts).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public abstract class AgeableListModel<E extends Entity> extends EntityModel<E> {
    protected abstract Iterable<ModelPart> m_5607_();
    protected abstract Iterable<ModelPart> m_5608_();
}
