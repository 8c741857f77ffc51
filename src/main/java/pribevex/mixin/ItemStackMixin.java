/*
 * Lets stacks that differ only in item history count as the same for stacking, divides history
 * whenever a stack is split, and records eating the last item of a single food stack. All the
 * history work is delegated to ItemHistory.
 */
package pribevex.mixin;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pribevex.ItemHistory;
import pribevex.WhereDidIGetThis;

@Mixin(ItemStack.class)
public class ItemStackMixin {
	/**
	 * When sameExceptHistory holds, the result is forced to true; otherwise the normal comparison
	 * runs.
	 */
	@Inject(method = "isSameItemSameComponents", at = @At("HEAD"), cancellable = true)
	private static void whereDidIGetThis$historyDoesNotBlockStacking(ItemStack first, ItemStack second, CallbackInfoReturnable<Boolean> cir) {
		if (ItemHistory.sameExceptHistory(first, second)) {
			cir.setReturnValue(true);
		}
	}

	@Inject(method = "split", at = @At("RETURN"))
	private void whereDidIGetThis$splitHistory(int amount, CallbackInfoReturnable<ItemStack> cir) {
		ItemStack original = (ItemStack) (Object) this;
		if (!original.has(WhereDidIGetThis.ITEM_HISTORY)) {
			return;
		}
		ItemStack split = cir.getReturnValue();
		// A split of 0 returns an empty stack, and splitting off a whole stack empties the
		// original; either way there is nothing to divide.
		if (original.isEmpty() || split.isEmpty()) {
			return;
		}
		// Counts are taken after the split, so splitting 3 from 10 passes 7 and 3.
		ItemHistory.splitHistory(original, split, original.getCount(), split.getCount());
	}

	@Inject(method = "finishUsingItem", at = @At("HEAD"))
	private void whereDidIGetThis$recordFoodUse(Level level, LivingEntity livingEntity, CallbackInfoReturnable<ItemStack> cir) {
		ItemStack stack = (ItemStack) (Object) this;
		// Only a single food item is recorded, because a larger stack keeps a remainder after
		// eating.
		if (level.isClientSide() || !(livingEntity instanceof Player player) || !stack.has(DataComponents.FOOD) || stack.getCount() > 1) {
			return;
		}

		ItemHistory.replaceNewestEvent(stack, "Eaten", player.getName().getString(), stack.getHoverName().getString(), player.blockPosition());
	}
}
