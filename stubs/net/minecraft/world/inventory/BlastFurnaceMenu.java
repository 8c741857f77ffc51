package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's blast furnace menu. */
public class BlastFurnaceMenu extends FurnaceMenu {
	public BlastFurnaceMenu(Player player) {
		super(player);
	}
}
