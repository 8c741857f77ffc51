package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.storage.loot.LootTable;

/** Stand-in for Minecraft's server level: blocks, the structures standing in it, and the server's loot tables. */
public class ServerLevel extends Level {
	public final Map<ResourceKey<LootTable>, LootTable> lootTables = new HashMap<>();
	private final StructureManager structureManager = new StructureManager();
	private final RegistryAccess registryAccess = new RegistryAccess();

	public ServerLevel() {
		super(false);
	}

	public StructureManager structureManager() {
		return structureManager;
	}

	public RegistryAccess registryAccess() {
		return registryAccess;
	}

	/** Generates a structure of the given id standing in the given box. */
	public void placeStructure(Identifier id, BoundingBox box) {
		Structure structure = Registry.register(registryAccess.lookupOrThrow(Registries.STRUCTURE), id, new Structure());
		structureManager.starts.add(new StructureStart(structure, box));
	}
}
