package net.minecraft.client;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's client: its player, its level, and whether it runs its own single-player server. */
public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();

	public Player player;
	public Level level;
	public boolean singleplayer = true;

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public boolean hasSingleplayerServer() {
		// A settable flag; Minecraft checks for a running integrated server.
		return singleplayer;
	}
}
