package net.minecraft.world.inventory;

/** Stand-in for Minecraft's kinds of click in a menu. */
public enum ContainerInput {
	PICKUP,
	QUICK_MOVE,
	PICKUP_ALL
}
