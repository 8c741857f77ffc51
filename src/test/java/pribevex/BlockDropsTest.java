/*
 * Checks the history line carried by an item that a broken block drops, and how the place name in
 * that line is chosen. Each test breaks or blows up stone at one fixed position in a fresh level.
 * It then collects every ItemEntity in the level and compares the newest history entry of each, as
 * the tooltip shows it, with the text expected for the breaker, the tool and the nearby structure.
 */
package pribevex;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.junit.jupiter.api.Test;

class BlockDropsTest extends GameTest {
	/**
	 * Every test breaks this one block, so each expected line builds its coordinates from it with
	 * at(stone).
	 */
	final BlockPos stone = new BlockPos(3, 20, -7);

	List<String> drops() {
		// Only dropped items are kept, so the player and a primed TNT are skipped. The stream
		// keeps the order of level.entities, which gives the two lines of the explosion test.
		return level.entities.stream().filter(entity -> entity instanceof ItemEntity).map(entity -> history(((ItemEntity) entity).getItem())).toList();
	}

	void breakStone(Entity breaker) {
		level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
		// The true argument asks for drops, and breaker is the entity that the history line
		// credits.
		level.destroyBlock(stone, true, breaker);
	}

	@Test
	void minedWithAToolInAStructure() {
		// The box spans x 0 to 10, y 0 to 30 and z -10 to 0, so it holds the stone at (3, 20, -7)
		// and the drop is named after it.
		level.placeStructure(Identifier.withDefaultNamespace("stronghold"), new BoundingBox(0, 0, -10, 10, 30, 0));
		steve.getInventory().setItem(0, new ItemStack(Items.IRON_PICKAXE));
		breakStone(steve);
		// The tool is spliced into the at() suffix before the time, so " at X: 3, Y: 20, Z: -7
		// (Just now)" becomes " at X: 3, Y: 20, Z: -7 using Iron Pickaxe (Just now)".
		assertEquals(List.of("• Mined from Stone in Stronghold" + at(stone).replace(" (", " using Iron Pickaxe (")), drops());
	}

	@Test
	void minedByHandNowhereInParticular() {
		// With no structure placed and slot 0 empty, the line has no place name and names the hand
		// as the tool.
		breakStone(steve);
		assertEquals(List.of("• Mined from Stone" + at(stone).replace(" (", " using Hand (")), drops());
	}

	@Test
	void placeNamesComeFromAStructureInOrNearByOrTheNearestTypicalBlock() {
		// The desert village ends at x -27, 30 blocks short of the stone at x 3, and the empty
		// result shows that this is too far to count.
		level.placeStructure(Identifier.withDefaultNamespace("village_desert"), new BoundingBox(-67, 0, -30, -27, 40, 10));
		assertEquals("", ItemHistory.detectStructure(level, stone));
		// Budding amethyst 6 blocks away in z is enough to name the place.
		level.setBlock(stone.offset(0, 0, 6), Blocks.BUDDING_AMETHYST.defaultBlockState(), 3);
		assertEquals("Amethyst Geode", ItemHistory.detectStructure(level, stone));
		// The spawner is 4 blocks away, nearer than the geode's 6, so its name takes over.
		level.setBlock(stone.offset(4, 0, 0), Blocks.SPAWNER.defaultBlockState(), 3);
		assertEquals("Mob Spawner Dungeon", ItemHistory.detectStructure(level, stone));
		// From 20 blocks above, neither block is found, so the result is empty again.
		assertEquals("", ItemHistory.detectStructure(level, stone.offset(0, 20, 0)));
		// The stone at x 3 lies outside this village, which starts at x 20, yet the village name
		// now beats both typical blocks.
		level.placeStructure(Identifier.withDefaultNamespace("village_plains"), new BoundingBox(20, 0, 0, 40, 30, 20));
		assertEquals("Village Plains", ItemHistory.detectStructure(level, stone));
		// A structure that contains the position outranks the nearby village.
		level.placeStructure(Identifier.withDefaultNamespace("stronghold"), new BoundingBox(0, 0, -10, 10, 30, 0));
		assertEquals("Stronghold", ItemHistory.detectStructure(level, stone));
	}

	@Test
	void brokenByAMob() {
		// A breaker that is not a player gives a "Broken ... by" line with no tool part.
		breakStone(new LivingEntity(EntityType.RAVAGER, level));
		assertEquals(List.of("• Broken from Stone by Ravager" + at(stone)), drops());
	}

	@Test
	void blownUpByTntThatAPlayerLitOrThatNobodyLit() {
		level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
		// The point (3.5, 21, -6.5) is the centre of the stone's top face, so the blast reaches
		// it.
		new PrimedTnt(level, 3.5, 21, -6.5, steve).explode();
		// The first blast removed the stone, so it is placed again for the unlit case.
		level.setBlock(stone, Blocks.STONE.defaultBlockState(), 3);
		new PrimedTnt(level, 3.5, 21, -6.5, null).explode();
		// A TNT with an igniter adds "lit by" and the igniter's name, while a null igniter leaves
		// the plain TNT line.
		assertEquals(List.of("• Broken from explosion by TNT lit by Steve" + at(stone), "• Broken from explosion by TNT" + at(stone)), drops());
	}
}
