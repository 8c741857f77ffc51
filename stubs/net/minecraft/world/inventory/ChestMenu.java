package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's chest menu. */
public class ChestMenu extends AbstractContainerMenu {
	public ChestMenu(Player player, Container container) {
		super(player, container);
	}
}
