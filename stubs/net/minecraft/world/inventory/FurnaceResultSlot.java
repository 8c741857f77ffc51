package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's furnace output slot. */
public class FurnaceResultSlot extends Slot {
	public FurnaceResultSlot(Player player, Container container, int slot) {
		super(container, slot);
	}

	/**
	 * Minecraft also awards smelting experience here.
	 */
	@Override
	public void onTake(Player player, ItemStack stack) {
		super.onTake(player, stack);
	}
}
