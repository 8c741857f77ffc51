package net.minecraft.world.item.trading;

/** Stand-in for Minecraft's trading partner. */
public interface Merchant {
}
