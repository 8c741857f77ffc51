package net.minecraft.world.level.levelgen.structure;

/** Stand-in for Minecraft's structure type, named by its id in the level's structure registry. */
public class Structure {
}
