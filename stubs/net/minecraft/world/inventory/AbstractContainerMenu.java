package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's menu: the container's slots, then the player's inventory slots, and the stack on the cursor. */
public abstract class AbstractContainerMenu {
	public NonNullList<Slot> slots = NonNullList.create();
	private ItemStack carried = ItemStack.EMPTY;

	protected AbstractContainerMenu(Player player, Container container) {
		for (int i = 0; i < container.getContainerSize(); i++) {
			slots.add(new Slot(container, i));
		}
		Inventory inventory = player.getInventory();
		for (int i = 0; i < inventory.getContainerSize(); i++) {
			slots.add(new Slot(inventory, i));
		}
	}

	public ItemStack getCarried() {
		return carried;
	}

	public void setCarried(ItemStack carried) {
		this.carried = carried;
	}

	/**
	 * Empty in this stub, while Minecraft sends changed slots to the menu's listeners.
	 */
	public void broadcastChanges() {
	}

	public void clicked(int slotIndex, int buttonNum, ContainerInput containerInput, Player player) {
		doClick(slotIndex, buttonNum, containerInput, player);
	}

	private void doClick(int slotIndex, int buttonNum, ContainerInput containerInput, Player player) {
		Slot slot = slots.get(slotIndex);
		ItemStack inSlot = slot.getItem();
		if (containerInput == ContainerInput.QUICK_MOVE) {
			quickMoveStack(player, slotIndex);
		} else if (containerInput == ContainerInput.PICKUP_ALL) {
			for (Slot source : slots) {
				ItemStack stack = source.getItem();
				if (!carried.isEmpty() && !stack.isEmpty() && ItemStack.isSameItemSameComponents(stack, carried)) {
					carried.grow(source.remove(Math.min(stack.getCount(), carried.getMaxStackSize() - carried.getCount())).getCount());
				}
			}
		} else if (!carried.isEmpty()) {
			carried = slot.safeInsert(carried, buttonNum == 0 ? carried.getCount() : 1);
		} else if (!inSlot.isEmpty()) {
			ItemStack taken = slot.remove(buttonNum == 0 ? inSlot.getCount() : (inSlot.getCount() + 1) / 2);
			slot.onTake(player, taken);
			carried = taken;
		}
	}

	/** Moves a slot's stack from the container to the inventory, or the other way. */
	public ItemStack quickMoveStack(Player player, int slotIndex) {
		// Minecraft leaves this to each menu, while this stub swaps between the container and
		// inventory parts for every menu.
		ItemStack stack = slots.get(slotIndex).getItem();
		int containerSlots = slots.size() - player.getInventory().getContainerSize();
		boolean moved = slotIndex < containerSlots ? moveItemStackTo(stack, containerSlots, slots.size(), true) : moveItemStackTo(stack, 0, containerSlots, false);
		return moved ? stack : ItemStack.EMPTY;
	}

	/** Merges the stack into like stacks first, then puts the rest into the first empty slot. */
	protected boolean moveItemStackTo(ItemStack stack, int startSlot, int endSlot, boolean backwards) {
		boolean moved = false;
		for (int pass = 0; pass < 2; pass++) {
			for (int k = 0; k < endSlot - startSlot && !stack.isEmpty(); k++) {
				Slot slot = slots.get(backwards ? endSlot - 1 - k : startSlot + k);
				ItemStack target = slot.getItem();
				if (pass == 0 && !target.isEmpty() && ItemStack.isSameItemSameComponents(stack, target)) {
					int count = Math.min(stack.getCount(), target.getMaxStackSize() - target.getCount());
					target.grow(count);
					stack.shrink(count);
					moved |= count > 0;
				} else if (pass == 1 && target.isEmpty()) {
					// Fills the empty slot without the slot placement check that Minecraft makes.
					slot.set(stack.split(stack.getCount()));
					moved = true;
				}
			}
		}
		return moved;
	}
}
