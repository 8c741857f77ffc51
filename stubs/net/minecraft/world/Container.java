package net.minecraft.world;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's container: numbered slots of stacks. */
public interface Container {
	NonNullList<ItemStack> getItems();

	default int getContainerSize() {
		return getItems().size();
	}

	default ItemStack getItem(int slot) {
		return getItems().get(slot);
	}

	default void setItem(int slot, ItemStack stack) {
		getItems().set(slot, stack);
	}

	default ItemStack removeItem(int slot, int count) {
		// A bad slot throws here, while Minecraft's helper gives an empty stack.
		ItemStack stack = getItems().get(slot);
		return stack.isEmpty() || count <= 0 ? ItemStack.EMPTY : stack.split(count);
	}
}
