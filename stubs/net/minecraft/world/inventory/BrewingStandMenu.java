package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's BrewingStandMenu: three bottles, ingredient and fuel. */
public class BrewingStandMenu extends AbstractContainerMenu {
	public BrewingStandMenu(Player player) {
		super(player, new SimpleContainer(5));
	}
}
