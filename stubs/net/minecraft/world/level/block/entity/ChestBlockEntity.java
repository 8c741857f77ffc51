package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.level.block.Blocks;

/** Stand-in for Minecraft's chest: opening it unpacks its loot and opens its menu. */
public class ChestBlockEntity extends RandomizableContainerBlockEntity {
	public ChestBlockEntity(BlockPos pos) {
		super(pos, Blocks.CHEST.defaultBlockState());
	}

	public ChestMenu createMenu(Player player) {
		unpackLootTable(player);
		return new ChestMenu(player, this);
	}
}
