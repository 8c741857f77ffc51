package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's player inventory: 36 slots, the first one in hand. */
public class Inventory implements Container {
	/**
	 * Holds only the 36 main slots; Minecraft's inventory also holds armor and offhand.
	 */
	public NonNullList<ItemStack> items = NonNullList.withSize(36, ItemStack.EMPTY);
	public Player player;

	public Inventory(Player player) {
		this.player = player;
	}

	@Override
	public NonNullList<ItemStack> getItems() {
		return items;
	}

	/** Fills stacks of the same item and components first, then the first empty slot. */
	public boolean add(ItemStack stack) {
		int before = stack.getCount();
		for (ItemStack target : items) {
			if (!target.isEmpty() && ItemStack.isSameItemSameComponents(target, stack)) {
				int moved = Math.min(stack.getCount(), target.getMaxStackSize() - target.getCount());
				target.grow(moved);
				stack.shrink(moved);
			}
		}
		for (int i = 0; i < items.size() && !stack.isEmpty(); i++) {
			if (items.get(i).isEmpty()) {
				items.set(i, stack.copy());
				stack.setCount(0);
			}
		}
		return stack.getCount() < before;
	}
}
