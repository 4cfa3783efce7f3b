// Stand-in for the host: AgeableListModel (skeleton).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class AgeableListModel<T> extends EntityModel<T> {
    public AgeableListModel() { }
    public Iterable<ModelPart> m_5607_() { return null; }
    public Iterable<ModelPart> m_5608_() { return null; }
}
