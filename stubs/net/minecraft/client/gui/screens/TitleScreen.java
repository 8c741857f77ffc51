package net.minecraft.client.gui.screens;

import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.client.gui.components.SplashRenderer;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's title screen: it picks one of its splashes at random. */
public class TitleScreen {
	/**
	 * Fixed list; Minecraft reads splashes from a resource file.
	 */
	private static final List<String> SPLASHES = List.of("Now with stand-ins!", "Blocks included!", "Mind the creepers!");

	public final SplashRenderer splash = new SplashRenderer(Component.literal(SPLASHES.get(ThreadLocalRandom.current().nextInt(SPLASHES.size()))));
}
