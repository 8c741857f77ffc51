package net.minecraft.world.level.levelgen.structure;

/** Stand-in for Minecraft's structure start: a structure and its box. */
public class StructureStart {
	public static final StructureStart INVALID_START = new StructureStart(null, null);

	private final Structure structure;
	private final BoundingBox box;

	public StructureStart(Structure structure, BoundingBox box) {
		this.structure = structure;
		this.box = box;
	}

	/**
	 * Minecraft asks for pieces, not a structure.
	 */
	public boolean isValid() {
		return structure != null;
	}

	public Structure getStructure() {
		return structure;
	}

	public BoundingBox getBoundingBox() {
		return box;
	}
}
