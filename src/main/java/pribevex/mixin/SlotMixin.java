/*
 * Carries item history across a manual insert into a slot through safeInsert. The head hook
 * snapshots copies and counts of the incoming stack and of the slot's current content into
 * per-slot fields. The return hook compares the slot's new count with that snapshot to learn how
 * many items moved, and passes that share of history to ItemHistory. It then rebuilds the history
 * of any items left over from the snapshot.
 */
package pribevex.mixin;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pribevex.ItemHistory;
import pribevex.WhereDidIGetThis;

@Mixin(Slot.class)
public class SlotMixin {
	@Unique
	private int whereDidIGetThis$sourceCountBeforeInsert;
	@Unique
	private int whereDidIGetThis$targetCountBeforeInsert;
	@Unique
	private ItemStack whereDidIGetThis$sourceBeforeInsert = ItemStack.EMPTY;
	@Unique
	private ItemStack whereDidIGetThis$targetBeforeInsert = ItemStack.EMPTY;

	@Inject(method = "safeInsert(Lnet/minecraft/world/item/ItemStack;I)Lnet/minecraft/world/item/ItemStack;", at = @At("HEAD"))
	private void whereDidIGetThis$captureManualInsert(ItemStack inputStack, int inputAmount, CallbackInfoReturnable<ItemStack> cir) {
		Slot slot = (Slot)(Object)this;
		// Copies are taken because the insert can change both stacks in place, and the return hook
		// needs their state from before the move.
		whereDidIGetThis$sourceCountBeforeInsert = inputStack.isEmpty() ? 0 : inputStack.getCount();
		whereDidIGetThis$sourceBeforeInsert = inputStack.copy();
		ItemStack target = slot.getItem();
		whereDidIGetThis$targetCountBeforeInsert = target.isEmpty() ? 0 : target.getCount();
		whereDidIGetThis$targetBeforeInsert = target.copy();
	}

	@Inject(method = "safeInsert(Lnet/minecraft/world/item/ItemStack;I)Lnet/minecraft/world/item/ItemStack;", at = @At("RETURN"))
	private void whereDidIGetThis$transferManualInsertHistory(ItemStack inputStack, int inputAmount, CallbackInfoReturnable<ItemStack> cir) {
		try {
			// Only a source that had history has anything to transfer.
			if(!whereDidIGetThis$sourceBeforeInsert.has(WhereDidIGetThis.ITEM_HISTORY)) {
				return;
			}

			Slot slot = (Slot)(Object)this;
			ItemStack target = slot.getItem();
			if(target.isEmpty() || whereDidIGetThis$sourceCountBeforeInsert <= 0) {
				return;
			}

			// For example, a slot holding 10 that now holds 16 gives moved = 6, out of the
			// source's original count.
			int moved = target.getCount() - whereDidIGetThis$targetCountBeforeInsert;
			if(moved <= 0) {
				return;
			}

			ItemHistory.transferStackedHistory(
				target,
				whereDidIGetThis$targetBeforeInsert,
				whereDidIGetThis$sourceBeforeInsert,
				moved,
				whereDidIGetThis$sourceCountBeforeInsert
			);
			// Items still left in the input stack get history rebuilt from the source snapshot for
			// their remaining count.
			if(!inputStack.isEmpty()) {
				ItemHistory.keepOldestHistoryEntries(inputStack, whereDidIGetThis$sourceBeforeInsert, inputStack.getCount());
			}
		} catch(RuntimeException ignored) {
		} finally {
			// Resetting in finally clears the snapshot even after an early return or an exception,
			// so a later insert never reads stale values.
			whereDidIGetThis$sourceCountBeforeInsert = 0;
			whereDidIGetThis$targetCountBeforeInsert = 0;
			whereDidIGetThis$sourceBeforeInsert = ItemStack.EMPTY;
			whereDidIGetThis$targetBeforeInsert = ItemStack.EMPTY;
		}
	}
}
