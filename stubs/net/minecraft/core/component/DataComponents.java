package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.component.CustomData;

/** Stand-in for Minecraft's data component types that the mod reads. */
public final class DataComponents {
	public static final DataComponentType<CustomData> CUSTOM_DATA = register("custom_data");
	public static final DataComponentType<FoodProperties> FOOD = register("food");

	private DataComponents() {
	}

	private static <T> DataComponentType<T> register(String name) {
		// These types carry no codecs, unlike Minecraft's custom_data and food types.
		return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, Identifier.withDefaultNamespace(name), DataComponentType.<T>builder().build());
	}
}
