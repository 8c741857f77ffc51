/*
 * Tags a stack taken from a furnace result slot, on the server only, with a "Smelted" event at the
 * player's position. The station is named from the class of the player's open menu.
 */
package pribevex.mixin;

import java.util.Locale;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.FurnaceResultSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pribevex.ItemHistory;

@Mixin(FurnaceResultSlot.class)
public class FurnaceResultSlotMixin {
	@Inject(method = "onTake", at = @At("HEAD"))
	private void whereDidIGetThis$tagSmelted(Player player, ItemStack stack, CallbackInfo ci) {
		if (player.level().isClientSide()) {
			return;
		}
		String station = "Furnace";
		try {
			// The simple class name is lowercased, so any name containing "blast" gives "Blast
			// Furnace" and any containing "smoker" gives "Smoker". A null menu or any other name
			// leaves "Furnace".
			String menu = player.containerMenu == null ? "" : player.containerMenu.getClass().getSimpleName().toLowerCase(Locale.ROOT);
			if (menu.contains("blast")) station = "Blast Furnace";
			else if (menu.contains("smoker")) station = "Smoker";
		} catch (RuntimeException ignored) {
			station = "Furnace";
		}
		ItemHistory.tag(stack, "Smelted", station, "", player.blockPosition());
	}
}
