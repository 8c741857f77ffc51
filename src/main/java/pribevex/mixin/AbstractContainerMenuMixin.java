/*
 * Keeps per-item history attached to the right stacks when container clicks and the menu's
 * stack-moving helper shift items around. Before each call it copies the carried stack and every
 * slot into instance fields; after the call it compares the live stacks against those copies and
 * has ItemHistory rebuild or split entries, or tags a fresh workstation output. Click hooks act
 * only on the server, and every snapshot field is reset in a finally block so each HEAD capture
 * pairs only with its own RETURN. Any change is pushed to clients with broadcastChanges.
 */
package pribevex.mixin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pribevex.ItemHistory;
import pribevex.ItemHistoryComponent;

@Mixin(AbstractContainerMenu.class)
public abstract class AbstractContainerMenuMixin {
	@Shadow
	public NonNullList<Slot> slots;

	@Shadow
	public abstract ItemStack getCarried();

	@Shadow
	public abstract void broadcastChanges();

	/**
	 * Filled only for PICKUP_ALL clicks; the RETURN hook compares the carried count against it to
	 * see whether anything was gathered.
	 */
	@Unique
	private ItemStack whereDidIGetThis$carriedBeforePickupAll = ItemStack.EMPTY;

	@Unique
	private ItemStack[] whereDidIGetThis$slotsBeforePickupAll;

	/**
	 * Filled at the start of every server-side click and nulled in the RETURN hook; null there
	 * means there is nothing to compare.
	 */
	@Unique
	private ItemStack whereDidIGetThis$carriedBeforeClick = ItemStack.EMPTY;

	@Unique
	private ItemStack[] whereDidIGetThis$slotsBeforeClick;

	/**
	 * Copy of the stack handed to moveItemStackTo, taken before the call changes it; these fields
	 * are separate from the click fields, so a move that runs during a click leaves the click
	 * snapshot intact.
	 */
	@Unique
	private ItemStack whereDidIGetThis$quickMoveSourceBefore = ItemStack.EMPTY;

	@Unique
	private ItemStack[] whereDidIGetThis$quickMoveSlotsBefore;

	@Inject(method = "doClick", at = @At("HEAD"))
	private void whereDidIGetThis$captureClick(int slotIndex, int buttonNum, ContainerInput containerInput, Player player, CallbackInfo ci) {
		// Client-side clicks take no snapshot, and the RETURN hook's matching check keeps all
		// history work on the server.
		if (player == null || player.level().isClientSide()) {
			return;
		}
		whereDidIGetThis$carriedBeforeClick = getCarried().copy();
		whereDidIGetThis$slotsBeforeClick = new ItemStack[this.slots.size()];
		for (int i = 0; i < this.slots.size(); i++) {
			whereDidIGetThis$slotsBeforeClick[i] = this.slots.get(i).getItem().copy();
		}

		if (containerInput != ContainerInput.PICKUP_ALL) {
			return;
		}
		whereDidIGetThis$carriedBeforePickupAll = getCarried().copy();
		whereDidIGetThis$slotsBeforePickupAll = new ItemStack[this.slots.size()];
		for (int i = 0; i < this.slots.size(); i++) {
			whereDidIGetThis$slotsBeforePickupAll[i] = this.slots.get(i).getItem().copy();
		}
	}

	@Inject(method = "doClick", at = @At("RETURN"))
	private void whereDidIGetThis$repairClickHistory(int slotIndex, int buttonNum, ContainerInput containerInput, Player player, CallbackInfo ci) {
		try {
			if (player == null || player.level().isClientSide()) {
				return;
			}

			ItemStack carried = this.getCarried();
			if (containerInput == ContainerInput.PICKUP_ALL) {
				if (whereDidIGetThis$slotsBeforePickupAll == null) {
					return;
				}
				// Rebuilds only if the carried stack grew, for example from 5 before to 20 after;
				// an unchanged or emptied cursor keeps its history.
				if (carried.isEmpty() || carried.getCount() <= whereDidIGetThis$carriedBeforePickupAll.getCount()) {
					return;
				}

				ItemHistory.rebuildPickupAllHistory(carried, whereDidIGetThis$carriedBeforePickupAll, whereDidIGetThis$slotsBeforePickupAll, this.slots);
				return;
			}

			if (whereDidIGetThis$slotsBeforeClick == null) {
				return;
			}

			boolean changed = ItemHistory.repairCarriedDistribution(carried, whereDidIGetThis$carriedBeforeClick, whereDidIGetThis$slotsBeforeClick, this.slots);
			// Uses |= rather than ||, so workstation tagging still runs when the repair has
			// already changed something.
			changed |= whereDidIGetThis$tagWorkstationResult(slotIndex, player, carried);

			if (changed) {
				this.broadcastChanges();
			}
		} catch (RuntimeException ignored) {
			// History repair is optional; never let it break the click.
		} finally {
			// Reset even after an early return or exception, so no later click can pair with this
			// click's snapshot.
			whereDidIGetThis$carriedBeforePickupAll = ItemStack.EMPTY;
			whereDidIGetThis$slotsBeforePickupAll = null;
			whereDidIGetThis$carriedBeforeClick = ItemStack.EMPTY;
			whereDidIGetThis$slotsBeforeClick = null;
		}
	}

	@Inject(method = "moveItemStackTo", at = @At("HEAD"))
	private void whereDidIGetThis$captureQuickMove(ItemStack stack, int startSlot, int endSlot, boolean backwards, CallbackInfoReturnable<Boolean> cir) {
		whereDidIGetThis$quickMoveSourceBefore = stack == null ? ItemStack.EMPTY : stack.copy();
		whereDidIGetThis$quickMoveSlotsBefore = new ItemStack[this.slots.size()];
		for (int i = 0; i < this.slots.size(); i++) {
			whereDidIGetThis$quickMoveSlotsBefore[i] = this.slots.get(i).getItem().copy();
		}
	}

	@Inject(method = "moveItemStackTo", at = @At("RETURN"))
	private void whereDidIGetThis$repairQuickMove(ItemStack stack, int startSlot, int endSlot, boolean backwards, CallbackInfoReturnable<Boolean> cir) {
		try {
			// A false return means moveItemStackTo moved nothing, and a source without history has
			// nothing to split.
			if (!cir.getReturnValueZ() || whereDidIGetThis$quickMoveSourceBefore.isEmpty() || whereDidIGetThis$quickMoveSlotsBefore == null) {
				return;
			}
			if (!ItemHistory.hasHistory(whereDidIGetThis$quickMoveSourceBefore)) {
				return;
			}

			int beforeCount = whereDidIGetThis$quickMoveSourceBefore.getCount();
			int afterCount = stack == null || stack.isEmpty() ? 0 : stack.getCount();
			// For example, 32 items before and 10 left after gives movedTotal 22.
			int movedTotal = beforeCount - afterCount;
			if (movedTotal <= 0) {
				return;
			}

			ItemHistoryComponent history = ItemHistory.getHistory(whereDidIGetThis$quickMoveSourceBefore);
			List<ItemHistoryComponent.HistoryEntry> sourceEntries = ItemHistory.entriesForExistingStack(history == null ? null : history.entries(), beforeCount);
			int movedSoFar = 0;
			int from = Math.max(0, Math.min(startSlot, endSlot));
			int to = Math.min(this.slots.size(), Math.max(startSlot, endSlot));
			int step = backwards ? -1 : 1;
			// Visits slots in the same direction as the move, within the clamped range [from, to),
			// and stops once every moved item is attributed.
			for (int index = backwards ? to - 1 : from; index >= from && index < to && movedSoFar < movedTotal; index += step) {
				ItemStack before = whereDidIGetThis$quickMoveSlotsBefore[index];
				ItemStack target = this.slots.get(index).getItem();
				// Only non-empty slots that hold the same item, ignoring history, and that grew
				// since the snapshot receive entries.
				if (target.isEmpty() || !ItemHistory.equivalentIgnoringHistory(target, whereDidIGetThis$quickMoveSourceBefore)) {
					continue;
				}

				int oldCount = before == null || before.isEmpty() ? 0 : before.getCount();
				int gained = target.getCount() - oldCount;
				if (gained <= 0) {
					continue;
				}

				int move = Math.min(gained, movedTotal - movedSoFar);
				List<ItemHistoryComponent.HistoryEntry> combined = new ArrayList<>();
				ItemHistoryComponent beforeHistory = ItemHistory.getHistory(before);
				combined.addAll(ItemHistory.entriesForExistingStack(beforeHistory == null ? null : beforeHistory.entries(), oldCount));
				// Slices come off the end of the source entries: with 32 before, a first target
				// gaining 10 takes [22, 32) and a second gaining 12 takes [10, 22).
				int sliceStart = Math.max(0, beforeCount - movedSoFar - move);
				int sliceEnd = Math.max(sliceStart, beforeCount - movedSoFar);
				combined.addAll(sourceEntries.subList(sliceStart, sliceEnd));
				// The target's history becomes its own earlier entries followed by the moved
				// slice, set for its full new count.
				ItemHistory.setHistoryExact(target, new ItemHistoryComponent(List.copyOf(combined)), target.getCount());
				movedSoFar += move;
			}

			if (movedSoFar > 0) {
				this.broadcastChanges();
			}
		} catch (RuntimeException ignored) {
			// Skip only the history attribution for this operation.
		} finally {
			whereDidIGetThis$quickMoveSourceBefore = ItemStack.EMPTY;
			whereDidIGetThis$quickMoveSlotsBefore = null;
		}
	}

	@Unique
	private boolean whereDidIGetThis$tagWorkstationResult(int slotIndex, Player player, ItemStack carried) {
		if (carried == null || carried.isEmpty() || ItemHistory.hasUsableHistory(carried)) {
			return false;
		}
		// A cursor that held items before the click and did not grow was not filled by this click.
		if (whereDidIGetThis$carriedBeforeClick != null && !whereDidIGetThis$carriedBeforeClick.isEmpty() && carried.getCount() <= whereDidIGetThis$carriedBeforeClick.getCount()) {
			return false;
		}

		// Tests substrings of the lowercased runtime class name in order, so a class named
		// StonecutterMenu gives Processed at Stonecutter; a menu matching none is left untagged.
		String menu = this.getClass().getSimpleName().toLowerCase(Locale.ROOT);
		String type = "Processed";
		String station = "workstation";
		if (menu.contains("stonecutter")) {
			type = "Processed";
			station = "Stonecutter";
		} else if (menu.contains("brewing")) {
			type = "Brewed";
			station = "Brewing Stand";
		} else if (menu.contains("enchant")) {
			type = "Enchanted";
			station = "Enchanting Table";
		} else if (menu.contains("smith")) {
			type = "Processed";
			station = "Smithing Table";
		} else if (menu.contains("anvil")) {
			type = "Processed";
			station = "Anvil";
		} else if (menu.contains("grindstone")) {
			type = "Processed";
			station = "Grindstone";
		} else if (menu.contains("cartography")) {
			type = "Processed";
			station = "Cartography Table";
		} else if (menu.contains("loom")) {
			type = "Processed";
			station = "Loom";
		} else {
			return false;
		}

		ItemHistory.tag(carried, type, station, "", player.blockPosition());
		return true;
	}
}
