package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's crafting result slot: taking the result uses up one of each ingredient. */
public class ResultSlot extends Slot {
	private CraftingContainer craftSlots;

	public ResultSlot(Player player, CraftingContainer craftSlots, Container container, int slot) {
		super(container, slot);
		this.craftSlots = craftSlots;
	}

	@Override
	public void onTake(Player player, ItemStack stack) {
		// Unlike Minecraft, leaves no recipe remainders behind.
		for (int i = 0; i < craftSlots.getContainerSize(); i++) {
			craftSlots.removeItem(i, 1);
		}
	}
}
