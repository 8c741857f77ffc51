package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.level.block.Block;

/** Stand-in for Minecraft's built-in registries that the mod reads. */
public final class BuiltInRegistries {
	public static final Registry<DataComponentType<?>> DATA_COMPONENT_TYPE = new Registry<>();
	public static final Registry<Block> BLOCK = new Registry<>();

	private BuiltInRegistries() {
	}
}
