package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's EnchantmentMenu: item and lapis. */
public class EnchantmentMenu extends AbstractContainerMenu {
	public EnchantmentMenu(Player player) {
		super(player, new SimpleContainer(2));
	}
}
