// Stand-in for the host: DamageSource — a hit of some damage type, maybe caused by an entity.
package net.minecraft.world.damagesource;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public class DamageSource {
    public final ResourceKey<DamageType> key;
    public final DamageType type;
    public final Entity causing;
    /**
     * The direct entity is dropped here, while Minecraft keeps it apart from the causing entity.
     */
    public DamageSource(ResourceKey<DamageType> key, Entity direct, Entity causing) { this.key = key; this.type = DamageTypes.TYPES.get(key); this.causing = causing; }
    public boolean m_269533_(TagKey<DamageType> tag) { return tag.contains(type); }
    public boolean m_276093_(ResourceKey<DamageType> k) { return key.equals(k); }
    public Entity m_7639_() { return causing; }
    public Component m_6157_(LivingEntity victim) {
        String id = "death.attack." + type.msgId() + (causing != null ? ".player" : "");
        String name = victim.m_7755_().getString(), by = causing != null ? causing.m_7755_().getString() : "";
        if (!Language.m_128107_().m_6834_(id).equals(id)) return causing != null ? Component.m_237110_(id, name, by) : Component.m_237110_(id, name);
        // This English fallback runs only when the language lacks the key, while Minecraft always
        // returns a translatable message.
        String how = switch (type.msgId()) {
            case "fall" -> "hit the ground too hard";
            case "lava" -> "tried to swim in lava";
            case "drown" -> "drowned";
            case "inFire" -> "went up in flames";
            case "onFire" -> "burned to death";
            case "explosion" -> "blew up";
            case "outOfWorld" -> "fell out of the world";
            case "starve" -> "starved to death";
            case "genericKill", "mob", "player" -> "was killed";
            default -> "died";
        };
        return Component.m_237113_(name + " " + how + (causing != null ? " by " + by : ""));
    }
    public String toString() { return "DamageSource (" + type.msgId() + ")"; }
}
