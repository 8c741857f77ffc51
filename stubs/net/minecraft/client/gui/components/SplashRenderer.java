package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's title screen splash: renders its text. */
public class SplashRenderer {
	private final Component splash;

	public SplashRenderer(Component splash) {
		this.splash = splash;
	}

	public String render() {
		// Returns the text; Minecraft draws it.
		return splash.getString();
	}
}
