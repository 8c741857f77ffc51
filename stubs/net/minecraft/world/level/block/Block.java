package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's block: each block drops one of its own item. */
public class Block {
	private final Component name;
	private final Item item;
	private final BlockState defaultState = new BlockState(this);

	public Block(String id) {
		this.name = Component.translatable("block.minecraft." + id);
		this.item = new Item(id);
	}

	public Component getName() {
		return name;
	}

	public Item asItem() {
		return item;
	}

	public BlockState defaultBlockState() {
		return defaultState;
	}

	public static List<ItemStack> getDrops(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
		// Ignores the tool, so enchantments change nothing.
		return state.isAir() ? List.of() : List.of(new ItemStack(state.getBlock().asItem()));
	}

	public static void dropResources(BlockState state, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool) {
		if (!level.isClientSide()) {
			for (ItemStack stack : getDrops(state, level, pos, blockEntity, breaker, tool)) {
				popResource(level, pos, stack);
			}
		}
	}

	public static void popResource(Level level, BlockPos pos, ItemStack stack) {
		// Exact centre, unlike Minecraft, which adds a random offset and checks the drop gamerule.
		level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
	}
}
