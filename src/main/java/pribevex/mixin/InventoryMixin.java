/*
 * Carries item history into existing stacks when Inventory.add merges a stack that has history. At
 * the head of add it snapshots a copy of the incoming stack plus a copy and count of every slot.
 * At the return it compares each slot with its snapshot and hands ItemHistory the before and after
 * states and the moved count for every slot that grew. The three snapshot fields belong to this
 * inventory and are reset in the return hook's finally block, so each add needs a fresh head
 * snapshot.
 */
package pribevex.mixin;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pribevex.ItemHistory;
import pribevex.WhereDidIGetThis;

@Mixin(Inventory.class)
public abstract class InventoryMixin {
	@Shadow
	public NonNullList<ItemStack> items;

	@Shadow
	public Player player;

	/**
	 * Indexed like items; null when no snapshot is pending, which makes the return hook exit.
	 */
	@Unique
	private int[] whereDidIGetThis$countsBeforeAdd;

	@Unique
	private ItemStack[] whereDidIGetThis$stacksBeforeAdd;

	@Unique
	private ItemStack whereDidIGetThis$stackBeforeAdd = ItemStack.EMPTY;

	@Inject(method = "add(Lnet/minecraft/world/item/ItemStack;)Z", at = @At("HEAD"))
	private void whereDidIGetThis$captureAdd(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
		if (player == null || player.level().isClientSide()) {
			return;
		}
		// Copied before add runs, so the pre-add count and history are still readable at return
		// even if add shrinks the passed stack.
		this.whereDidIGetThis$stackBeforeAdd = stack == null ? ItemStack.EMPTY : stack.copy();
		this.whereDidIGetThis$countsBeforeAdd = new int[this.items.size()];
		this.whereDidIGetThis$stacksBeforeAdd = new ItemStack[this.items.size()];
		for (int i = 0; i < this.items.size(); i++) {
			this.whereDidIGetThis$stacksBeforeAdd[i] = this.items.get(i).copy();
			this.whereDidIGetThis$countsBeforeAdd[i] = this.items.get(i).isEmpty() ? 0 : this.items.get(i).getCount();
		}
	}

	@Inject(method = "add(Lnet/minecraft/world/item/ItemStack;)Z", at = @At("RETURN"))
	private void whereDidIGetThis$mergeAddedHistory(ItemStack stack, CallbackInfoReturnable<Boolean> cir) {
		try {
			// Nothing is merged unless the incoming stack carried history.
			if (player == null || player.level().isClientSide() || this.whereDidIGetThis$countsBeforeAdd == null || this.whereDidIGetThis$stackBeforeAdd.isEmpty() || !this.whereDidIGetThis$stackBeforeAdd.has(WhereDidIGetThis.ITEM_HISTORY)) {
				return;
			}

			int sourceCountBefore = this.whereDidIGetThis$stackBeforeAdd.getCount();
			ItemStack remainingSourceHistory = this.whereDidIGetThis$stackBeforeAdd;
			for (int i = 0; i < this.items.size() && i < this.whereDidIGetThis$countsBeforeAdd.length; i++) {
				ItemStack target = this.items.get(i);
				int before = this.whereDidIGetThis$countsBeforeAdd[i];
				int after = target.isEmpty() ? 0 : target.getCount();
				int moved = after - before;
				// Only slots that already held an equivalent stack and grew count as merges; slots
				// that were empty before add are skipped.
				if (moved <= 0 || before <= 0 || target.isEmpty() || !ItemHistory.equivalentIgnoringHistory(target, remainingSourceHistory)) {
					continue;
				}
				ItemStack targetBefore = this.whereDidIGetThis$stacksBeforeAdd != null && i < this.whereDidIGetThis$stacksBeforeAdd.length ? this.whereDidIGetThis$stacksBeforeAdd[i] : ItemStack.EMPTY;
				ItemHistory.transferStackedHistory(target, targetBefore, remainingSourceHistory, moved, sourceCountBefore);
				// The source size shrinks by what each slot took. Adding 20 to slots that gain 5
				// and then 15 gives the first transfer 20 and the second 15.
				sourceCountBefore = Math.max(0, sourceCountBefore - moved);
			}
		} catch (RuntimeException ignored) {
		} finally {
			this.whereDidIGetThis$countsBeforeAdd = null;
			this.whereDidIGetThis$stacksBeforeAdd = null;
			this.whereDidIGetThis$stackBeforeAdd = ItemStack.EMPTY;
		}
	}
}
