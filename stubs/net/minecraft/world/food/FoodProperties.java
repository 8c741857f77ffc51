package net.minecraft.world.food;

/** Stand-in for Minecraft's food component. */
public record FoodProperties(int nutrition, float saturation) {
}
