package net.minecraft.world.entity.npc.villager;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.trading.Merchant;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's villager: a merchant with a profession. */
public class Villager extends LivingEntity implements Merchant {
	private final VillagerData villagerData;

	public Villager(Level level, VillagerProfession profession) {
		super(EntityType.VILLAGER, level);
		// Only a profession here, while Minecraft's data also keeps a type and level.
		this.villagerData = new VillagerData(profession);
	}

	public VillagerData getVillagerData() {
		return villagerData;
	}
}
