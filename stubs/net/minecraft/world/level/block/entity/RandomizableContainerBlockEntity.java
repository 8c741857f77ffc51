package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.loot.LootTable;

/** Stand-in for Minecraft's container block entity whose loot table fills its slots when it is first opened. */
public abstract class RandomizableContainerBlockEntity extends BlockEntity implements Container {
	protected ResourceKey<LootTable> lootTable;
	private final NonNullList<ItemStack> items = NonNullList.withSize(27, ItemStack.EMPTY);

	protected RandomizableContainerBlockEntity(BlockPos pos, BlockState state) {
		super(pos, state);
	}

	@Override
	public NonNullList<ItemStack> getItems() {
		return items;
	}

	public void setLootTable(ResourceKey<LootTable> lootTable) {
		this.lootTable = lootTable;
	}

	public void unpackLootTable(Player player) {
		if (lootTable != null && level instanceof ServerLevel server) {
			LootTable table = server.lootTables.get(lootTable);
			lootTable = null;
			table.fill(this);
		}
	}

	/**
	 * Minecraft unpacks a pending loot table first here and in removeItem.
	 */
	@Override
	public void setItem(int slot, ItemStack stack) {
		items.set(slot, stack);
	}

	@Override
	public ItemStack removeItem(int slot, int count) {
		return Container.super.removeItem(slot, count);
	}
}
