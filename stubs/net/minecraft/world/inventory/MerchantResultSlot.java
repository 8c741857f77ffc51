package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;

/** Stand-in for Minecraft's trade output slot and the merchant who trades. */
public class MerchantResultSlot extends Slot {
	private Merchant merchant;

	public MerchantResultSlot(Player player, Merchant merchant, Container container, int slot) {
		super(container, slot);
		this.merchant = merchant;
	}

	/**
	 * Minecraft also tells the merchant of the trade here.
	 */
	@Override
	public void onTake(Player player, ItemStack stack) {
		super.onTake(player, stack);
	}
}
