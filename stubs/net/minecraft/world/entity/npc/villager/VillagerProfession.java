package net.minecraft.world.entity.npc.villager;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's villager profession, known by its registered id. */
public record VillagerProfession(Identifier id) {
	public static final VillagerProfession LIBRARIAN = new VillagerProfession(Identifier.withDefaultNamespace("librarian"));

	public String getRegisteredName() {
		return id.toString();
	}
}
