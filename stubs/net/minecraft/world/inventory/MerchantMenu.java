package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.trading.Merchant;

/** Stand-in for Minecraft's trading menu: two payments and the result. */
public class MerchantMenu extends AbstractContainerMenu {
	public MerchantMenu(Player player, Merchant merchant) {
		super(player, new SimpleContainer(3));
		slots.set(2, new MerchantResultSlot(player, merchant, slots.get(2).container, 2));
	}
}
