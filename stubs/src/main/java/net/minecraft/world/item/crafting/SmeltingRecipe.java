// Stand-in for the host: SmeltingRecipe (skeleton).
package net.minecraft.world.item.crafting;


public class SmeltingRecipe implements Recipe {
    public SmeltingRecipe() { }
}
