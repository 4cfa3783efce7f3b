/*
 * Armor model for LittleHerobrineEntity that keeps the humanoid parts of the given root and groups
 * them for the base model, with two parts in the head group and five in the body group.
 */
package com.ralnetia.herobrinjr.client;

import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.google.common.collect.ImmutableList;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

/** Humanoid armor model for Little Herobrine. */
public class KidArmorModel extends HumanoidModel<LittleHerobrineEntity> {

    public KidArmorModel(ModelPart root) {
        super(root);
    }

    @Override
    protected Iterable<ModelPart> m_5607_() {
        return ImmutableList.of(f_102808_, f_102809_);
    }

    @Override
    protected Iterable<ModelPart> m_5608_() {
        return ImmutableList.of(f_102810_, f_102811_, f_102812_, f_102813_, f_102814_);
    }
}
