/*
 * Checks the history entry an item gets when a player takes it from a result or container slot in
 * each kind of menu. take() sets the menu as the player's open one, fills the slot if it is empty
 * and clicks it, so the carried stack holds the new entry. Most menus record the player's
 * position, while chests record their own position and a place named after their loot table or the
 * structure around them. lootTableNames tests the conversion from loot-table paths to names on its
 * own.
 */
package pribevex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.npc.villager.Villager;
import net.minecraft.world.entity.npc.villager.VillagerProfession;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.BlastFurnaceMenu;
import net.minecraft.world.inventory.BrewingStandMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.inventory.FurnaceMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.StonecutterMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.storage.loot.LootTable;

import org.junit.jupiter.api.Test;

class MenuTest extends GameTest {
	final Item item = new Item("iron_ingot");
	final BlockPos chestPos = new BlockPos(10, 30, 10);
	/**
	 * Its path, chests/simple_dungeon, is the one these tests expect to read as "Mob Spawner
	 * Dungeon".
	 */
	final ResourceKey<LootTable> dungeon = ResourceKey.create(Registries.LOOT_TABLE, Identifier.withDefaultNamespace("chests/simple_dungeon"));

	/** Opens the menu, puts a stack of the item into the slot unless it holds one, and takes it onto the cursor. */
	String take(AbstractContainerMenu menu, int slot) {
		// The click goes through the player's open menu, so the menu must be set before the click.
		steve.containerMenu = menu;
		// A slot that is already filled, such as a chest slot filled from its loot table, keeps
		// its stack, so that stack's own origin is what gets tested.
		if (menu.slots.get(slot).getItem().isEmpty()) {
			menu.slots.get(slot).set(new ItemStack(item, 2));
		}
		// Button 0 with PICKUP moves the whole stack onto the cursor, where the history is read.
		menu.clicked(slot, 0, ContainerInput.PICKUP, steve);
		return history(menu.getCarried());
	}

	@Test
	void craftedInTheInventoryOrAtACraftingTable() {
		// Slot 0 is the crafting result in both menus, and the player's own position gives the
		// coordinates.
		assertEquals("• Crafted in Inventory" + at(steve.blockPosition()), take(new InventoryMenu(steve), 0));
		assertEquals("• Crafted in Crafting Table" + at(steve.blockPosition()), take(new CraftingMenu(steve), 0));
	}

	@Test
	void smeltedInAFurnaceOrABlastFurnace() {
		// Slot 2 is the output slot of both furnaces.
		assertEquals("• Smelted in Furnace" + at(steve.blockPosition()), take(new FurnaceMenu(steve), 2));
		assertEquals("• Smelted in Blast Furnace" + at(steve.blockPosition()), take(new BlastFurnaceMenu(steve), 2));
	}

	@Test
	void tradedFromAVillager() {
		// The line names the villager's profession, and the coordinates are the player's.
		assertEquals("• Traded from Librarian" + at(steve.blockPosition()), take(new MerchantMenu(steve, new Villager(level, VillagerProfession.LIBRARIAN)), 2));
	}

	@Test
	void madeAtAWorkstation() {
		assertEquals("• Processed in Stonecutter" + at(steve.blockPosition()), take(new StonecutterMenu(steve), 1));
		// The brewing stand and the enchanting table are taken from at slot 0, a bottle slot and
		// the item slot, and these still record the station.
		assertEquals("• Brewed in Brewing Stand" + at(steve.blockPosition()), take(new BrewingStandMenu(steve), 0));
		assertEquals("• Enchanted at Enchanting Table" + at(steve.blockPosition()), take(new EnchantmentMenu(steve), 0));
	}

	ChestBlockEntity chest(ResourceKey<LootTable> lootTable) {
		// The chest needs the level to look up its loot table and any structure around it. A null
		// loot table makes it a plain chest.
		ChestBlockEntity chest = new ChestBlockEntity(chestPos);
		chest.setLevel(level);
		chest.setLootTable(lootTable);
		return chest;
	}

	@Test
	void lootedFromAChestThatFillsWhenOpened() {
		// The table yields three of the item, so slot 0 is already filled when the menu opens and
		// take() leaves it as it is.
		level.lootTables.put(dungeon, new LootTable(List.of(new ItemStack(item, 3))));
		ChestMenu menu = chest(dungeon).createMenu(steve);
		assertEquals("• Taken from a chest in Mob Spawner Dungeon" + at(chestPos), take(menu, 0));
		// every item of the looted stack is looted, so what is left after a split keeps that origin
		menu.getCarried().split(2);
		assertEquals("• Taken from a chest in Mob Spawner Dungeon" + at(chestPos), history(menu.getCarried()));
		// the player's own items stored there after the loot was taken are no loot
		menu.setCarried(ItemStack.EMPTY);
		assertEquals("• Taken from Chest" + at(chestPos), take(menu, 1));
	}

	@Test
	void chestsAreNamedAfterTheirLootTableTheStructureAroundThemOrPlainly() {
		// No loot table and no structure give the plain chest line.
		assertEquals("• Taken from Chest" + at(chestPos), take(chest(null).createMenu(steve), 0));
		level.placeStructure(Identifier.withDefaultNamespace("desert_pyramid"), new BoundingBox(0, 20, 0, 20, 40, 20));
		// The chest at (10, 30, 10) lies inside the pyramid's box, which spans 0 to 20, 20 to 40
		// and 0 to 20.
		assertEquals("• Taken from a chest in Desert Pyramid" + at(chestPos), take(chest(null).createMenu(steve), 0));
		level.lootTables.put(dungeon, new LootTable(List.of(new ItemStack(item, 3))));
		// With both the pyramid around the chest and the dungeon table, the structure's name wins.
		assertEquals("• Taken from a chest in Desert Pyramid" + at(chestPos), take(chest(dungeon).createMenu(steve), 0));
	}

	@Test
	void lootTableNames() {
		assertEquals("Mob Spawner Dungeon", ItemHistory.humanizeLootTable(dungeon.toString()));
		// The cases cover folder paths, names that several files share and a foreign namespace. A
		// village house keeps its suffix, while trial-chamber, ancient-city and stronghold files
		// collapse to one name each.
		assertEquals("Village Plains House", ItemHistory.humanizeLootTable("minecraft:chests/village/village_plains_house"));
		assertEquals("Trial Chambers", ItemHistory.humanizeLootTable("minecraft:chests/trial_chambers/reward"));
		assertEquals("Ancient City / Deep Dark", ItemHistory.humanizeLootTable("minecraft:chests/ancient_city_ice_box"));
		assertEquals("Stronghold", ItemHistory.humanizeLootTable("minecraft:chests/stronghold_library"));
		assertEquals("Shipwreck Treasure", ItemHistory.humanizeLootTable("minecraft:chests/shipwreck_treasure"));
		// The namespace is ignored, and a village file without the village_ prefix still reads as
		// a village.
		assertEquals("Village Blacksmith", ItemHistory.humanizeLootTable("other:chests/village/blacksmith"));
	}
}
