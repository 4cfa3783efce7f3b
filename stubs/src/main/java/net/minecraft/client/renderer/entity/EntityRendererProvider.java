// Stand-in for the host: EntityRendererProvider (makes an entity's renderer); its Context bakes model layers into part trees with the children vanilla models look up.
package net.minecraft.client.renderer.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.world.entity.Entity;

public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T> m_174009_(Context context);

    public static class Context {
        public final ModelManager modelManager = new ModelManager();

        /**
         * Any layer gets a tree here, with humanoid parts by default, where Minecraft throws for
         * an undefined layer; the parts carry no cubes or children.
         */
        public ModelPart m_174023_(ModelLayerLocation layer) {
            List<String> parts = new ArrayList<>(List.of("head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg"));
            String model = layer.f_171116_.m_135815_();
            if (model.equals("creeper")) {
                parts = List.of("head", "body", "right_hind_leg", "left_hind_leg", "right_front_leg", "left_front_leg");
            } else if (model.equals("player") && layer.f_171117_.equals("main")) {
                parts.addAll(List.of("ear", "cloak", "left_sleeve", "right_sleeve", "left_pants", "right_pants", "jacket"));
            }
            Map<String, ModelPart> children = new HashMap<>();
            for (String part : parts) children.put(part, new ModelPart(Map.of()));
            return new ModelPart(children);
        }

        public ModelManager m_266367_() { return modelManager; }
    }
}
