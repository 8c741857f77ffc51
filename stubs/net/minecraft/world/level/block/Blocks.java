package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's blocks that the stand-in game and the mod's place names use. */
public final class Blocks {
	public static final Block AIR = register("air");
	public static final Block STONE = register("stone");
	public static final Block SPAWNER = register("spawner");
	public static final Block BUDDING_AMETHYST = register("budding_amethyst");
	public static final Block CHEST = register("chest");

	private Blocks() {
	}

	private static Block register(String id) {
		return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(id), new Block(id));
	}
}
