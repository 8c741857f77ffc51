package net.minecraft.world.level.levelgen.structure;

import net.minecraft.world.level.ChunkPos;

/** Stand-in for Minecraft's structure start: a structure, its box, and the chunk at the box's centre where it started. */
public class StructureStart {
	public static final StructureStart INVALID_START = new StructureStart(null, null);

	private final Structure structure;
	private final BoundingBox box;

	public StructureStart(Structure structure, BoundingBox box) {
		this.structure = structure;
		this.box = box;
	}

	public boolean isValid() {
		return structure != null;
	}

	public Structure getStructure() {
		return structure;
	}

	public BoundingBox getBoundingBox() {
		return box;
	}

	public ChunkPos getChunkPos() {
		return new ChunkPos((box.minX() + box.maxX()) / 2 >> 4, (box.minZ() + box.maxZ()) / 2 >> 4);
	}
}
