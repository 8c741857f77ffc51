/*
 * Checks how item history follows items as stacks are picked up, eaten, merged, split and moved in
 * menus. A stack's history holds one entry per item, oldest first. stone() builds such stacks and
 * entries() reads back only their origin types. Moved items carry their entries along, a split
 * part takes the newest entries, and items that had no entry read as Unknown.
 */
package pribevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.ChestBlockEntity;

import org.junit.jupiter.api.Test;

class StackMoveTest extends GameTest {
	/**
	 * A new player's open menu is its inventory menu, so the cast holds until another menu is
	 * opened.
	 */
	final InventoryMenu menu = (InventoryMenu) steve.containerMenu;

	/** A stack of stone with one entry per item, oldest first. */
	static ItemStack stone(String... entries) {
		// The count equals the number of entries, keeping the one-entry-per-item rule.
		ItemStack stack = new ItemStack(Items.STONE, entries.length);
		// Each entry has only an origin type and a zero timestamp, which is all entries()
		// compares.
		ItemHistory.setHistory(stack, new ItemHistoryComponent(Arrays.stream(entries).map(type -> new ItemHistoryComponent.HistoryEntry(type, "", 0L, "", "")).toList()));
		return stack;
	}

	static List<String> entries(ItemStack stack) {
		// An empty stack gives an empty list instead of its history being read.
		return stack.isEmpty() ? List.of() : ItemHistory.getHistory(stack).entries().stream().map(ItemHistoryComponent.HistoryEntry::originType).toList();
	}

	ItemEntity onGround(ItemStack stack) {
		// The point (4.5, 64, 9.5) lies in block (4, 64, 9), which is the position the pickup
		// lines report.
		ItemEntity entity = new ItemEntity(level, 4.5, 64, 9.5, stack);
		level.addFreshEntity(entity);
		return entity;
	}

	@Test
	void pickedUp() {
		onGround(new ItemStack(Items.STONE, 2)).playerTouch(steve);
		// The inventory starts empty, so the picked-up stone lands in slot 0.
		assertEquals("• Obtained" + at(new BlockPos(4, 64, 9)), history(steve.getInventory().getItem(0)));
	}

	@Test
	void droppedByAnotherPlayer() {
		Player alex = player("Alex", 1, 64, 1);
		ItemEntity dropped = onGround(new ItemStack(Items.STONE));
		// When the thrower is another player, the entry reads "Dropped by" instead of "Obtained".
		dropped.setThrower(alex);
		dropped.playerTouch(steve);
		assertEquals("• Dropped by Alex" + at(new BlockPos(4, 64, 9)), history(steve.getInventory().getItem(0)));
	}

	@Test
	void eaten() {
		ItemStack bread = new ItemStack(Items.BREAD);
		bread.finishUsingItem(level, steve);
		// The history stays readable on the eaten single bread, with "Eaten" as its first entry.
		assertEquals("Eaten", ItemHistory.getHistory(bread).entries().get(0).originType());
		// the items left of a stack were not eaten and keep their history
		ItemStack loaf = new ItemStack(Items.BREAD, 3);
		ItemHistory.tag(loaf, "Crafted", "Crafting Table", "", steve.blockPosition());
		loaf.finishUsingItem(level, steve);
		// Eating one of three loaves leaves two that still show the Crafted entry.
		assertEquals("• Crafted in Crafting Table" + at(steve.blockPosition()), history(loaf));
	}

	@Test
	void stacksWithOtherHistoriesStackAndKeepOneEntryPerItem() {
		// Stacks that differ only in their history count as the same components, so the history
		// never keeps items from stacking.
		assertTrue(ItemStack.isSameItemSameComponents(stone("Mined"), stone("Crafted")));
		steve.getInventory().setItem(0, stone("Mined", "Mined"));
		onGround(new ItemStack(Items.STONE)).playerTouch(steve);
		// The picked-up item's entry goes after the two already in the slot, which makes it the
		// newest and the one the tooltip shows.
		assertEquals(List.of("Mined", "Mined", "Obtained"), entries(steve.getInventory().getItem(0)));
		assertEquals("• Obtained" + at(new BlockPos(4, 64, 9)), history(steve.getInventory().getItem(0)));
	}

	@Test
	void splittingGivesTheSplitPartTheNewestEntries() {
		menu.slots.get(9).set(stone("A", "B", "C", "D"));
		// Button 1 takes half, 2 of 4: the cursor gets the two newest entries, C and D, and the
		// oldest two stay in the slot.
		menu.clicked(9, 1, ContainerInput.PICKUP, steve);
		assertEquals(List.of("C", "D"), entries(menu.getCarried()));
		assertEquals(List.of("A", "B"), entries(menu.slots.get(9).getItem()));
	}

	@Test
	void movingInMenusCarriesTheEntriesWithTheirItems() {
		menu.slots.get(9).set(stone("A"));
		menu.setCarried(stone("B", "C"));
		// Placing the carried B and C onto A appends them after the slot's entry and empties the
		// cursor.
		menu.clicked(9, 0, ContainerInput.PICKUP, steve);
		assertEquals(List.of("A", "B", "C"), entries(menu.slots.get(9).getItem()));
		assertTrue(menu.getCarried().isEmpty());

		menu.slots.get(10).set(stone("D"));
		menu.slots.get(11).set(stone("E", "F"));
		menu.setCarried(stone("G"));
		// Collecting from the empty slot 12 gathers slots 9, 10 and 11 in slot order behind the
		// carried G.
		menu.clicked(12, 0, ContainerInput.PICKUP_ALL, steve);
		assertEquals(List.of("G", "A", "B", "C", "D", "E", "F"), entries(menu.getCarried()));

		ChestBlockEntity chest = new ChestBlockEntity(new BlockPos(0, 60, 0));
		chest.setLevel(level);
		ChestMenu chestMenu = chest.createMenu(steve);
		chest.setItem(0, stone("H", "I"));
		chestMenu.clicked(0, 0, ContainerInput.QUICK_MOVE, steve);
		// A single chest menu has 27 chest slots, so skipping them leaves the player's slots.
		List<ItemStack> inventory = chestMenu.slots.stream().skip(27).map(Slot::getItem).filter(stack -> !stack.isEmpty()).toList();
		// A quick move out of the chest keeps both entries with the stack it moves.
		assertEquals(List.of(List.of("H", "I")), inventory.stream().map(StackMoveTest::entries).toList());
	}

	@Test
	void itemsMergingOnTheGround() {
		ItemEntity big = onGround(stone("A", "B"));
		// The merged-in stack's entry goes after the bigger stack's entries.
		big.tryToMerge(onGround(stone("C")));
		assertEquals(List.of("A", "B", "C"), entries(big.getItem()));
	}

	@Test
	void historyMovingRules() {
		ItemStack target = new ItemStack(Items.STONE, 3);
		ItemStack source = stone("A", "B", "C");
		source.shrink(2);
		// The source shrank from 3 to 1 and keeps its oldest entry. The target's 3 items get the
		// two moved entries, with one Unknown ahead of them for the item that had none.
		ItemHistory.transferStackedHistory(target, source, 2, 3);
		assertEquals(List.of("Unknown", "B", "C"), entries(target));
		assertEquals(List.of("A"), entries(source));

		ItemStack original = stone("A", "B");
		ItemStack split = new ItemStack(Items.STONE, 3);
		// Two entries are spread over three items by repeating the newest, and the original, with
		// 0 left, loses its history component.
		ItemHistory.splitHistory(original, split, 0, 3);
		assertEquals(List.of("A", "B", "B"), entries(split));
		assertFalse(original.has(WhereDidIGetThis.ITEM_HISTORY));

		menu.slots.get(9).set(new ItemStack(Items.STONE, 2));
		menu.setCarried(stone("A"));
		// Collecting the two untagged stones from slot 9 adds two Unknown entries after the
		// carried A.
		menu.clicked(10, 0, ContainerInput.PICKUP_ALL, steve);
		assertEquals(List.of("A", "Unknown", "Unknown"), entries(menu.getCarried()));

		// With an empty carried stack, there is nothing to repair and the call returns false.
		assertFalse(ItemHistory.repairCarriedDistribution(ItemStack.EMPTY, new ItemStack(Items.STONE), new ItemStack[0], menu.slots));
	}
}
