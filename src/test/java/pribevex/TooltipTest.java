/*
 * Checks what the tooltip shows of a stack's history, and how the history component is saved and
 * synced. The tooltip adds a header and the newest entry, wrapped at 64 visible characters. A
 * stack without history shows a hint in single-player, or the player's current coordinates on a
 * server. The component round-trips through its codec and stream codec, and saved entries without
 * optional fields read as Unknown. History kept in an older custom-data tag is still shown.
 */
package pribevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.Map;

import io.netty.buffer.Unpooled;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

import org.junit.jupiter.api.Test;

class TooltipTest extends GameTest {
	/**
	 * Two entries with distinct values in every field make the round-trip tests compare each
	 * field.
	 */
	final ItemHistoryComponent history = new ItemHistoryComponent(List.of(
			new ItemHistoryComponent.HistoryEntry("Mined", "Stronghold", 1000L, "Iron Pickaxe\u001fStone", "X: 1, Y: 2, Z: 3"),
			new ItemHistoryComponent.HistoryEntry("Dropped by", "Alex", 2000L, "", "X: 4, Y: 5, Z: 6")));

	@Test
	void tooltipShowsTheNewestEntry() {
		ItemStack stack = new ItemStack(Items.STONE);
		ItemHistory.tag(stack, "Crafted", "Crafting Table", "", new BlockPos(1, 2, 3));
		// The lines are the item's name, then the header, then the newest entry.
		assertEquals(List.of("Stone", "[ Item History ]", "• Crafted in Crafting Table at X: 1, Y: 2, Z: 3 (Just now)"), tooltip(stack));
	}

	@Test
	void tooltipWithoutHistoryInSingleplayerAndOnAServer() {
		Minecraft minecraft = Minecraft.getInstance();
		// On a server the client player's position is what the tooltip reports.
		minecraft.player = player("Steve", 5, 64, -2);
		minecraft.singleplayer = true;
		// Without history in single-player, there is no header, only a hint line.
		assertEquals(List.of("Stone", "• Item history will appear after you take this stack."), tooltip(new ItemStack(Items.STONE)));
		minecraft.singleplayer = false;
		assertEquals("[ Item History ]", tooltip(new ItemStack(Items.STONE)).get(1));
		// The coordinates (5, 64, -2) are the client player's, set above.
		assertEquals("• Server item history unavailable; current coords X: 5, Y: 64, Z: -2 (client-only)", history(new ItemStack(Items.STONE)));
		// An empty stack shows only its name, with no history lines.
		assertEquals(List.of("Air"), tooltip(ItemStack.EMPTY));
		// Minecraft.getInstance() gives one shared object, so single-player is set back for the
		// tests that follow.
		minecraft.singleplayer = true;
	}

	@Test
	void longEntriesWrapAtSixtyFourVisibleCharactersWithFollowingLinesIndented() {
		ItemStack stack = new ItemStack(Items.STONE);
		ItemHistory.tag(stack, "Crafted", "A Long Workshop Name That Goes On And On " + "x".repeat(70), "", new BlockPos(1, 2, 3));
		List<String> lines = tooltip(stack);
		// The first line stops at the space after "On", at 53 characters, since the 70 x's would
		// not fit. The x's are then cut hard: 62 fill the indented second line to 64, and the last
		// 8 start the third line.
		assertEquals(List.of("• Crafted in A Long Workshop Name That Goes On And On",
				"  " + "x".repeat(62), "  " + "x".repeat(8) + " at X: 1, Y: 2, Z: 3 (Just now)"), lines.subList(2, lines.size()));
	}

	@Test
	void savedThroughTheRegisteredComponentsCodec() {
		Object saved = WhereDidIGetThis.ITEM_HISTORY.codec().encodeStart(history);
		// The round-trip is compared with equals, so every field of both entries must survive the
		// codec.
		assertEquals(history, WhereDidIGetThis.ITEM_HISTORY.codec().parse(saved));
	}

	@Test
	void savedEntriesReadMissingOptionalFieldsAsUnknownAndNeedTheirRequiredOnes() {
		// Only OriginType and Timestamp are present, so the three other fields fall back to
		// Unknown.
		ItemHistoryComponent read = ItemHistoryComponent.CODEC.parse(List.of(Map.of("OriginType", "Crafted", "Timestamp", 5L)));
		assertEquals(new ItemHistoryComponent.HistoryEntry("Crafted", "Unknown", 5L, "Unknown", "Unknown"), read.entries().get(0));
		// Timestamp is required, so an entry without it fails to parse.
		assertThrows(RuntimeException.class, () -> ItemHistoryComponent.CODEC.parse(List.of(Map.of("OriginType", "Crafted"))));
	}

	@Test
	void syncedThroughTheRegisteredComponentsStreamCodec() {
		RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
		WhereDidIGetThis.ITEM_HISTORY.streamCodec().encode(buffer, history);
		// The same buffer is written and then read from its start.
		assertEquals(history, WhereDidIGetThis.ITEM_HISTORY.streamCodec().decode(buffer));
	}

	@Test
	void oldSavesShowTheirCustomDataHistory() {
		CompoundTag old = new CompoundTag();
		// The older tag stores "Looted from", which now reads as "Taken from a chest in". It has
		// no position, so the line says "unknown coordinates".
		old.putString("OriginType", "Looted from");
		old.putString("OriginDetail", "Desert Pyramid");
		// A timestamp of now makes the line end in "(Just now)".
		old.putLong("Timestamp", System.currentTimeMillis());
		CompoundTag root = new CompoundTag();
		root.put(ItemHistory.TAG, old);
		ItemStack stack = new ItemStack(Items.STONE);
		stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
		assertEquals("• Taken from a chest in Desert Pyramid at unknown coordinates (Just now)", history(stack));
	}
}
