package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's block position. */
public class BlockPos {
	protected int x;
	protected int y;
	protected int z;

	public BlockPos(int x, int y, int z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public static BlockPos containing(Vec3 vec) {
		return new BlockPos((int) Math.floor(vec.x()), (int) Math.floor(vec.y()), (int) Math.floor(vec.z()));
	}

	/**
	 * Unlike Minecraft, which lazily yields one reused mutable position, this stub builds a new
	 * position for each block up front.
	 */
	public static Iterable<BlockPos> betweenClosed(BlockPos from, BlockPos to) {
		List<BlockPos> all = new ArrayList<>();
		for (int x = Math.min(from.x, to.x); x <= Math.max(from.x, to.x); x++) {
			for (int y = Math.min(from.y, to.y); y <= Math.max(from.y, to.y); y++) {
				for (int z = Math.min(from.z, to.z); z <= Math.max(from.z, to.z); z++) {
					all.add(new BlockPos(x, y, z));
				}
			}
		}
		return all;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public int getZ() {
		return z;
	}

	public BlockPos offset(int dx, int dy, int dz) {
		return new BlockPos(x + dx, y + dy, z + dz);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof BlockPos pos && pos.x == x && pos.y == y && pos.z == z;
	}

	@Override
	public int hashCode() {
		return (y + z * 31) * 31 + x;
	}

	public static class MutableBlockPos extends BlockPos {
		public MutableBlockPos() {
			super(0, 0, 0);
		}

		public MutableBlockPos set(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
			return this;
		}
	}
}
