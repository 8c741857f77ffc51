package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

/** Stand-in for Minecraft's structure manager: the starts of the structures standing in a level. */
public class StructureManager {
	public final List<StructureStart> starts = new ArrayList<>();

	public StructureStart getStructureWithPieceAt(BlockPos pos, Predicate<Structure> filter) {
		for (StructureStart start : starts) {
			if (filter.test(start.getStructure()) && start.getBoundingBox().isInside(pos)) {
				return start;
			}
		}
		return StructureStart.INVALID_START;
	}

	public List<StructureStart> startsForStructure(ChunkPos chunk, Predicate<Structure> filter) {
		return starts.stream().filter(start -> filter.test(start.getStructure()) && start.getChunkPos().equals(chunk)).toList();
	}
}
