package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's StonecutterMenu: input and result. */
public class StonecutterMenu extends AbstractContainerMenu {
	public StonecutterMenu(Player player) {
		super(player, new SimpleContainer(2));
	}
}
