package net.minecraft.world.phys;

/** Stand-in for Minecraft's 3D vector. */
public record Vec3(double x, double y, double z) {
}
