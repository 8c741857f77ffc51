package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's entity type: its name. */
public final class EntityType {
	public static final EntityType PLAYER = new EntityType("player");
	public static final EntityType ITEM = new EntityType("item");
	public static final EntityType TNT = new EntityType("tnt");
	public static final EntityType RAVAGER = new EntityType("ravager");
	public static final EntityType VILLAGER = new EntityType("villager");

	private final Component description;

	private EntityType(String id) {
		this.description = Component.translatable("entity.minecraft." + id);
	}

	public Component getDescription() {
		return description;
	}
}
