package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's crafting table menu: the result in slot 0, then the 3x3 grid. */
public class CraftingMenu extends AbstractContainerMenu {
	public CraftingMenu(Player player) {
		this(player, new CraftingContainer(3, 3));
	}

	CraftingMenu(Player player, CraftingContainer grid) {
		super(player, grid);
		slots.add(0, new ResultSlot(player, grid, new SimpleContainer(1), 0));
	}
}
