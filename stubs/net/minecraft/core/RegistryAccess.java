package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

/** Stand-in for Minecraft's registry access: a level's data-driven registries, each made when first looked up. */
public class RegistryAccess {
	private final Map<ResourceKey<?>, Registry<?>> registries = new HashMap<>();

	@SuppressWarnings("unchecked")
	public <E> Registry<E> lookupOrThrow(ResourceKey<? extends Registry<? extends E>> key) {
		// Never throws: an unknown key gets a new registry.
		return (Registry<E>) registries.computeIfAbsent(key, k -> new Registry<>());
	}
}
