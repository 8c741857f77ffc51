package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Stand-in for Minecraft's structure manager: the starts of the structures standing in a level. */
public class StructureManager {
	public final List<StructureStart> starts = new ArrayList<>();

	public StructureStart getStructureWithPieceAt(BlockPos pos, Predicate<Structure> filter) {
		for (StructureStart start : starts) {
			// Tests the start's whole box; Minecraft tests each piece's box.
			if (filter.test(start.getStructure()) && start.getBoundingBox().isInside(pos)) {
				return start;
			}
		}
		return StructureStart.INVALID_START;
	}

	public List<StructureStart> startsForStructure(ChunkPos chunk, Predicate<Structure> filter) {
		return starts.stream().filter(start -> filter.test(start.getStructure()) && overlaps(start.getBoundingBox(), chunk)).toList();
	}

	/** Whether the box reaches into the chunk: the game keeps a reference to the start in each such chunk. */
	private static boolean overlaps(BoundingBox box, ChunkPos chunk) {
		return box.minX() >> 4 <= chunk.x() && chunk.x() <= box.maxX() >> 4 && box.minZ() >> 4 <= chunk.z() && chunk.z() <= box.maxZ() >> 4;
	}
}
