// Stand-in for the host: ModelLayers (the vanilla model layers the mod's renderers bake).
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public class ModelLayers {
    public static final ModelLayerLocation f_171142_ = main("enderman");
    public static final ModelLayerLocation f_171162_ = main("player");
    public static final ModelLayerLocation f_171164_ = new ModelLayerLocation(new ResourceLocation("player"), "inner_armor");
    public static final ModelLayerLocation f_171165_ = new ModelLayerLocation(new ResourceLocation("player"), "outer_armor");
    public static final ModelLayerLocation f_171223_ = main("zombie");
    public static final ModelLayerLocation f_171236_ = main("skeleton");
    public static final ModelLayerLocation f_171285_ = main("creeper");

    /**
     * Unlike the game's helper, this records nothing and never rejects a duplicate layer.
     */
    public static ModelLayerLocation main(String model) { return new ModelLayerLocation(new ResourceLocation(model), "main"); }
}
