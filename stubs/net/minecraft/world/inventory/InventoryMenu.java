package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's own inventory menu: the result in slot 0, then the 2x2 grid. */
public class InventoryMenu extends CraftingMenu {
	public InventoryMenu(Player player) {
		super(player, new CraftingContainer(2, 2));
	}
}
