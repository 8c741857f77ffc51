package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's explosion: breaks every block within its radius, gathers their drops and pops them at its centre. */
public class ServerExplosion {
	private final ServerLevel level;
	private Entity source;
	private Vec3 center;
	private final float radius;

	public ServerExplosion(ServerLevel level, Entity source, Vec3 center, float radius) {
		this.level = level;
		this.source = source;
		this.center = center;
		this.radius = radius;
	}

	public int explode() {
		List<BlockPos> blocks = new ArrayList<>();
		BlockPos origin = BlockPos.containing(center);
		int r = (int) radius;
		// A solid sphere with the radius cut to an int, unlike Minecraft's rays weakened by block
		// resistance.
		for (BlockPos pos : BlockPos.betweenClosed(origin.offset(-r, -r, -r), origin.offset(r, r, r))) {
			int dx = pos.getX() - origin.getX();
			int dy = pos.getY() - origin.getY();
			int dz = pos.getZ() - origin.getZ();
			if (dx * dx + dy * dy + dz * dz <= r * r && !level.getBlockState(pos).isAir()) {
				blocks.add(pos);
			}
		}
		interactWithBlocks(blocks);
		return blocks.size();
	}

	private void interactWithBlocks(List<BlockPos> blocks) {
		List<ItemStack> drops = new ArrayList<>();
		for (BlockPos pos : blocks) {
			for (ItemStack stack : Block.getDrops(level.getBlockState(pos), level, pos, null, source, ItemStack.EMPTY)) {
				addOrAppendStack(drops, stack, pos);
			}
			level.setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
		}
		for (ItemStack stack : drops) {
			// Minecraft pops each gathered stack at its block instead of the centre.
			Block.popResource(level, BlockPos.containing(center), stack);
		}
	}

	private static void addOrAppendStack(List<ItemStack> stacks, ItemStack stack, BlockPos pos) {
		for (ItemStack existing : stacks) {
			if (ItemStack.isSameItemSameComponents(existing, stack)) {
				int moved = Math.min(stack.getCount(), existing.getMaxStackSize() - existing.getCount());
				existing.grow(moved);
				stack.shrink(moved);
			}
		}
		if (!stack.isEmpty()) {
			stacks.add(stack);
		}
	}
}
