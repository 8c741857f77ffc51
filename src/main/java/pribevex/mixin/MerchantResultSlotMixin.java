/*
 * Tags a stack taken from a trading result slot, on the server only, with a "Traded from" event at
 * the player's position. A villager merchant is named by its profession, and any other merchant is
 * named "Villager".
 */
package pribevex.mixin;

import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.MerchantResultSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.Merchant;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pribevex.ItemHistory;

@Mixin(MerchantResultSlot.class)
public class MerchantResultSlotMixin {
	@Shadow
	private Merchant merchant;

	@Inject(method = "onTake", at = @At("HEAD"))
	private void whereDidIGetThis$tagTrade(Player player, ItemStack stack, CallbackInfo ci) {
		if (player.level().isClientSide()) {
			return;
		}
		ItemHistory.tag(stack, "Traded from", tradeDetail(), "", player.blockPosition());
	}

	/**
	 * The namespace before the last colon is dropped, underscores become spaces and the first
	 * letter is capitalised, so ns:leather_worker becomes "Leather worker".
	 */
	private String tradeDetail() {
		if (this.merchant instanceof Villager villager) {
			String name = villager.getVillagerData().profession().getRegisteredName();
			int colon = name.lastIndexOf(':');
			String path = colon >= 0 ? name.substring(colon + 1) : name;
			String spaced = path.replace('_', ' ');
			return spaced.substring(0, 1).toUpperCase() + spaced.substring(1);
		}
		return "Villager";
	}
}
