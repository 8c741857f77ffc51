package pribevex;

import java.util.List;

import net.fabricmc.loader.impl.launch.knot.Knot;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import org.junit.jupiter.api.BeforeAll;

/** Boots the mod through the stand-in Fabric Loader (mixins applied, entrypoints called) and plays on a fresh server level. */
abstract class GameTest {
	/**
	 * JUnit makes a new instance per test method, so each test starts with its own level and
	 * player.
	 */
	final ServerLevel level = new ServerLevel();
	final Player steve = player("Steve", 0, 64, 0);

	@BeforeAll
	static void boot() {
		Knot.launch();
	}

	Player player(String name, int x, int y, int z) {
		Player player = new Player(level, name);
		player.setPos(x, y, z);
		return player;
	}

	/** The stack's tooltip lines as the client shows them, without § codes. */
	static List<String> tooltip(ItemStack stack) {
		return stack.getTooltipLines(Item.TooltipContext.EMPTY, null, TooltipFlag.NORMAL).stream().map(Component::getString).map(ChatFormatting::stripFormatting).toList();
	}

	/** The newest history entry as the tooltip shows it, its wrapped lines joined again. */
	static String history(ItemStack stack) {
		List<String> lines = tooltip(stack);
		// Index 2 skips the item name and the "[ Item History ]" header. strip removes the
		// two-space indent of wrapped lines.
		return String.join(" ", lines.subList(2, lines.size()).stream().map(String::strip).toList());
	}

	static String at(BlockPos pos) {
		return " at X: " + pos.getX() + ", Y: " + pos.getY() + ", Z: " + pos.getZ() + " (Just now)";
	}
}
