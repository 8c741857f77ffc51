/*
 * Tags each stack taken from a crafting result slot on the server with a "Crafted" history entry
 * that names the crafting station and the player's block position.
 */
package pribevex.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pribevex.ItemHistory;

@Mixin(ResultSlot.class)
public class ResultSlotMixin {
	@Shadow
	private CraftingContainer craftSlots;

	@Inject(method = "onTake", at = @At("HEAD"))
	private void whereDidIGetThis$tagCrafted(Player player, ItemStack stack, CallbackInfo ci) {
		// Client-side takes return early, so only the server writes history.
		if(player.level().isClientSide()) {
			return;
		}

		String station = "Crafting Table";
		try {
			// A 2x2 grid is the player's inventory crafting grid; any other size, such as 3x3,
			// keeps "Crafting Table".
			if(craftSlots != null && craftSlots.getWidth() == 2 && craftSlots.getHeight() == 2) {
				station = "Inventory";
			}
		} catch(RuntimeException ignored) {
			// If reading the grid size throws, the station falls back to the generic "Crafting".
			station = "Crafting";
		}

		ItemHistory.tag(stack, "Crafted", station, "", player.blockPosition());
	}
}
