/*
 * Keeps item history consistent for dropped item entities. Around tryToMerge it copies both
 * entities' stacks first. Afterwards it works out which side gained items and passes both
 * before-states and the gained count to ItemHistory.transferStackedHistory. On playerTouch it tags
 * a stack with no history as picked up and rewrites history that is not usable using the detected
 * structure. Once per entity, it also appends a "Dropped by" event when the owner is another
 * living player.
 */
package pribevex.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pribevex.ItemHistory;
import pribevex.WhereDidIGetThis;

@Mixin(ItemEntity.class)
public class ItemEntityMixin {
	/**
	 * Set after the first "Dropped by" event, so repeated touches of the same entity never append
	 * it twice.
	 */
	@Unique
	private boolean whereDidIGetThis$recordedPlayerGift;

	/**
	 * Snapshots from the head of tryToMerge; an empty snapshot makes the return hook exit.
	 */
	@Unique
	private ItemStack whereDidIGetThis$thisBeforeMerge = ItemStack.EMPTY;

	@Unique
	private ItemStack whereDidIGetThis$otherBeforeMerge = ItemStack.EMPTY;

	@Inject(method = "tryToMerge", at = @At("HEAD"))
	private void whereDidIGetThis$captureEntityMerge(ItemEntity other, CallbackInfo ci) {
		ItemEntity self = (ItemEntity) (Object) this;
		if (self.level().isClientSide()) {
			return;
		}
		this.whereDidIGetThis$thisBeforeMerge = self.getItem().copy();
		this.whereDidIGetThis$otherBeforeMerge = other == null ? ItemStack.EMPTY : other.getItem().copy();
	}

	@Inject(method = "tryToMerge", at = @At("RETURN"))
	private void whereDidIGetThis$repairEntityMergeHistory(ItemEntity other, CallbackInfo ci) {
		try {
			ItemEntity self = (ItemEntity) (Object) this;
			if (self.level().isClientSide() || other == null || this.whereDidIGetThis$thisBeforeMerge.isEmpty() || this.whereDidIGetThis$otherBeforeMerge.isEmpty()) {
				return;
			}
			// When neither stack had history, there is nothing to combine.
			if (!(this.whereDidIGetThis$thisBeforeMerge.has(WhereDidIGetThis.ITEM_HISTORY) || this.whereDidIGetThis$otherBeforeMerge.has(WhereDidIGetThis.ITEM_HISTORY))) {
				return;
			}

			ItemStack selfNow = self.getItem();
			ItemStack otherNow = other.getItem();
			// For example, if this entity held 10 and now holds 16, then 6 came from the other
			// entity, whose pre-merge count is passed as the source size.
			int selfMovedIn = selfNow.getCount() - this.whereDidIGetThis$thisBeforeMerge.getCount();
			if (selfMovedIn > 0 && ItemHistory.equivalentIgnoringHistory(selfNow, this.whereDidIGetThis$otherBeforeMerge)) {
				ItemHistory.transferStackedHistory(selfNow, this.whereDidIGetThis$thisBeforeMerge, this.whereDidIGetThis$otherBeforeMerge, selfMovedIn, this.whereDidIGetThis$otherBeforeMerge.getCount());
				// Only one side receives items in a merge, so the other direction is checked only
				// when this one did not gain.
				return;
			}
			int otherMovedIn = otherNow.getCount() - this.whereDidIGetThis$otherBeforeMerge.getCount();
			// Otherwise the other entity may have absorbed items from this one, with the roles
			// swapped.
			if (otherMovedIn > 0 && ItemHistory.equivalentIgnoringHistory(otherNow, this.whereDidIGetThis$thisBeforeMerge)) {
				ItemHistory.transferStackedHistory(otherNow, this.whereDidIGetThis$otherBeforeMerge, this.whereDidIGetThis$thisBeforeMerge, otherMovedIn, this.whereDidIGetThis$thisBeforeMerge.getCount());
			}
		} catch (RuntimeException ignored) {
		}
	}

	@Inject(method = "playerTouch", at = @At("HEAD"))
	private void whereDidIGetThis$recordPlayerGift(Player player, CallbackInfo ci) {
		if (player.level().isClientSide()) {
			return;
		}

		ItemEntity itemEntity = (ItemEntity) (Object) this;
		ItemStack incoming = itemEntity.getItem();
		if (incoming.isEmpty()) {
			return;
		}
		BlockPos pickupPos = itemEntity.blockPosition();
		// This runs at the head of playerTouch, so the entity's stack is tagged before any pickup
		// happens.
		if (!ItemHistory.hasHistory(incoming)) {
			ItemHistory.tag(incoming, "Obtained", "", "Picked up", pickupPos);
		} else if (!ItemHistory.hasUsableHistory(incoming)) {
			ItemHistory.replaceNewestEvent(incoming, "Obtained", ItemHistory.detectStructure(player.level(), pickupPos), "Picked up", pickupPos);
		}

		// The owner must be a living player other than the one touching the item.
		if (!this.whereDidIGetThis$recordedPlayerGift && itemEntity.getOwner() instanceof Player giver && giver.isAlive() && !giver.getUUID().equals(player.getUUID())) {
			ItemHistory.appendEvent(incoming, "Dropped by", giver.getName().getString(), "", pickupPos);
			this.whereDidIGetThis$recordedPlayerGift = true;
		}
	}
}
