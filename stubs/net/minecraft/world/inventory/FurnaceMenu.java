package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's furnace menu: input, fuel and result. */
public class FurnaceMenu extends AbstractContainerMenu {
	public FurnaceMenu(Player player) {
		super(player, new SimpleContainer(3));
		slots.set(2, new FurnaceResultSlot(player, slots.get(2).container, 2));
	}
}
