/*
 * Rewrites each client item tooltip's history section: it strips lines that look like history
 * text, then adds a header and the first line ItemHistory produces, wrapped at 64 visible
 * characters. With no usable history it shows the player's current coordinates when connected to a
 * remote server, and otherwise a hint for non-empty stacks. Further helpers tag a stack as
 * "Obtained" when it has no history, and guess a structure name by counting block types around a
 * position.
 */
package pribevex;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class WhereDidIGetThisClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
		ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
			// Removing first keeps the header added below from appearing next to an earlier copy
			// already in the list.
			removeExistingItemHistoryLines(lines);

			boolean hasRecordedHistory = ItemHistory.hasUsableHistory(stack);
			List<String> collapsedHistory = hasRecordedHistory ? ItemHistory.tooltipLines(stack) : List.of();
			if (collapsedHistory.isEmpty()) {
				collapsedHistory = clientOnlyCoordinateFallback(stack);
			}

			if (!collapsedHistory.isEmpty()) {
				lines.add(Component.literal("§d§l[ Item History ]"));
				// Only the first collapsed line is rendered; any further lines are left out of the
				// tooltip.
				addWrapped(lines, collapsedHistory.get(0));
				return;
			}

			if (stack != null && !stack.isEmpty()) {
				lines.add(Component.literal("§8• Item history will appear after you take this stack."));
			}
		});
	}

	/**
	 * Returns at most one line, built from where the player stands now rather than where the item
	 * came from, and recomputed on every tooltip render.
	 */
	private static List<String> clientOnlyCoordinateFallback(ItemStack stack) {
		if (stack == null || stack.isEmpty()) {
			return List.of();
		}

		Minecraft minecraft = Minecraft.getInstance();
		if (minecraft.player == null) {
			return List.of();
		}

		// With an integrated singleplayer server it returns empty, so the tooltip shows the hint
		// line instead.
		if (minecraft.hasSingleplayerServer()) {
			return List.of();
		}

		BlockPos pos = minecraft.player.blockPosition();
		return List.of("§7• Server item history unavailable; current coords §3X: " + pos.getX() + ", Y: " + pos.getY() + ", Z: " + pos.getZ() + " §8(client-only)");
	}

	private static void removeExistingItemHistoryLines(List<Component> lines) {
		// Matches on the component's plain text by prefix or substring, so a line from any source
		// that starts with one of these phrases is dropped too; null text is kept.
		lines.removeIf(component -> {
			String text = component.getString();
			if (text == null) {
				return false;
			}
			return text.contains("[ Item History ]")
					|| text.startsWith("• Mined")
					|| text.startsWith("• Dropped by")
					|| text.startsWith("• Taken from")
					|| text.startsWith("• Crafted")
					|| text.startsWith("• Smelted")
					|| text.startsWith("• Brewed")
					|| text.startsWith("• Processed")
					|| text.startsWith("• Enchanted")
					|| text.startsWith("• Traded from")
					|| text.startsWith("• Given by")
					|| text.startsWith("• Broken")
					|| text.startsWith("• Eaten")
					|| text.startsWith("• Obtained")
					|| text.startsWith("• History not recorded")
					|| text.contains("Item history will appear after you take this stack.");
		});
	}

	private static void scanClientOnlyServerInventory(Minecraft client) {
	}

	/**
	 * Never overwrites: empty stacks and stacks that already have any history are left as they
	 * are.
	 */
	private static void tagClientFallback(ItemStack stack, String nearbyPlace, BlockPos pos) {
		if (stack.isEmpty()) {
			return;
		}
		if (ItemHistory.hasHistory(stack)) {
			return;
		}

		ItemHistory.tag(stack, "Obtained", nearbyPlace == null ? "" : nearbyPlace, "", pos);
	}

	private static String detectClientSidePlace(Minecraft client, BlockPos center) {
		if (client.level == null || center == null) {
			return "";
		}

		int stoneBricks = 0;
		int crackedBricks = 0;
		int spawners = 0;
		int bookshelves = 0;
		int endPortalFrames = 0;
		int bells = 0;
		int beds = 0;
		int rails = 0;
		int chains = 0;
		int trialBlocks = 0;
		int deepslate = 0;

		// The box is inclusive at both corners, 33 by 21 by 33 blocks, so each call reads 22,869
		// block states.
		for (BlockPos pos : BlockPos.betweenClosed(center.offset(-16, -10, -16), center.offset(16, 10, 16))) {
			BlockState state = client.level.getBlockState(pos);
			// Only the registry path is compared, so blocks from any namespace with the same path
			// count alike.
			String name = BuiltInRegistries.BLOCK.getKey(state.getBlock()).getPath();

			if (name.equals("stone_bricks") || name.equals("mossy_stone_bricks")) stoneBricks++;
			if (name.equals("cracked_stone_bricks") || name.equals("infested_stone_bricks") || name.equals("chiseled_stone_bricks")) crackedBricks++;
			if (name.equals("spawner")) spawners++;
			if (name.equals("bookshelf")) bookshelves++;
			if (name.equals("end_portal_frame")) endPortalFrames++;
			if (name.equals("bell")) bells++;
			if (name.endsWith("_bed")) beds++;
			if (name.equals("rail") || name.endsWith("_rail")) rails++;
			if (name.equals("chain") || name.equals("copper_grate") || name.equals("trial_spawner") || name.equals("vault")) trialBlocks++;
			if (name.contains("deepslate") || name.contains("sculk")) deepslate++;
			if (name.equals("chain")) chains++;
		}

		// Checks run in order and the first match wins; 25 stone bricks with 2 cracked ones give
		// Stronghold even when spawners are also in range.
		if (endPortalFrames > 0 || (stoneBricks > 20 && crackedBricks > 1) || (stoneBricks > 12 && bookshelves > 8)) {
			return "Stronghold";
		}
		// A chain counts toward both trialBlocks and chains, so three chains alone pass this test.
		if (trialBlocks >= 3 && (chains > 2 || deepslate > 10)) {
			return "Trial Chambers";
		}
		if (spawners > 0) {
			return "Mob Spawner Dungeon";
		}
		if (bells > 0 || beds >= 2) {
			return "Village";
		}
		if (rails > 8 && center.getY() < 70) {
			return "Mineshaft";
		}
		if (deepslate > 30 && center.getY() < 0) {
			return "Deep Dark";
		}
		return "";
	}

	private static void addWrapped(List<Component> lines, String line) {
		int maxVisible = 64;
		String remaining = line;

		// Each continuation line starts with a formatting code and two spaces of indent, which
		// count toward its own 64-character limit.
		while (visibleLength(remaining) > maxVisible) {
			int cut = findWrapCut(remaining, maxVisible);
			lines.add(Component.literal(remaining.substring(0, cut).stripTrailing()));
			remaining = "§7  " + remaining.substring(cut).stripLeading();
		}
		lines.add(Component.literal(remaining));
	}

	/**
	 * Counts only visible characters and remembers the last whitespace index; on reaching
	 * maxVisible it cuts at that whitespace if it lies past index 10, else right after the current
	 * character. For a 70-character line whose last space before the 64th visible character is at
	 * index 50, it returns 50, and stripLeading then drops that space from the next line.
	 */
	private static int findWrapCut(String text, int maxVisible) {
		int visible = 0;
		int lastSpace = -1;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '§' && i + 1 < text.length()) {
				i++;
				continue;
			}
			if (Character.isWhitespace(c)) {
				lastSpace = i;
			}
			visible++;
			if (visible >= maxVisible) {
				return lastSpace > 10 ? lastSpace : i + 1;
			}
		}
		return text.length();
	}

	private static int visibleLength(String text) {
		int visible = 0;
		for (int i = 0; i < text.length(); i++) {
			// A § and the character after it form a formatting code and take no width; a lone § at
			// the end counts as one.
			if (text.charAt(i) == '§' && i + 1 < text.length()) {
				i++;
				continue;
			}
			visible++;
		}
		return visible;
	}
}
