package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's menu slot over one slot of a container. */
public class Slot {
	public final Container container;
	private final int slot;

	public Slot(Container container, int slot) {
		this.container = container;
		this.slot = slot;
	}

	public ItemStack getItem() {
		return container.getItem(slot);
	}

	public void set(ItemStack stack) {
		container.setItem(slot, stack);
	}

	public ItemStack remove(int amount) {
		return container.removeItem(slot, amount);
	}

	public void onTake(Player player, ItemStack stack) {
	}

	/** Puts up to amount items of the stack here and returns what is left of it. */
	public ItemStack safeInsert(ItemStack stack, int amount) {
		ItemStack current = getItem();
		// Any item fits here; Minecraft first asks the slot's mayPlace.
		int moved = Math.min(Math.min(amount, stack.getCount()), stack.getMaxStackSize() - current.getCount());
		if (moved > 0 && current.isEmpty()) {
			set(stack.split(moved));
		} else if (moved > 0 && ItemStack.isSameItemSameComponents(current, stack)) {
			stack.shrink(moved);
			current.grow(moved);
		}
		return stack;
	}
}
