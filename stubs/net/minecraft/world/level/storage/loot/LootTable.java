package net.minecraft.world.level.storage.loot;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's loot table: fixed stacks, put into a container's first slots. */
public class LootTable {
	private final List<ItemStack> stacks;

	public LootTable(List<ItemStack> stacks) {
		this.stacks = stacks;
	}

	public void fill(Container container) {
		for (int i = 0; i < stacks.size(); i++) {
			container.setItem(i, stacks.get(i).copy());
		}
	}
}
