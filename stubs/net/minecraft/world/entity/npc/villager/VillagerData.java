package net.minecraft.world.entity.npc.villager;

/** Stand-in for Minecraft's villager data: the profession. */
public record VillagerData(VillagerProfession profession) {
}
