package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.level.block.Blocks;

/** Stand-in for Minecraft's items that the stand-in game names. */
public final class Items {
	public static final Item AIR = Blocks.AIR.asItem();
	public static final Item STONE = Blocks.STONE.asItem();
	public static final Item IRON_PICKAXE = new Item("iron_pickaxe");
	public static final Item BREAD = new Item("bread").component(DataComponents.FOOD, new FoodProperties(5, 6.0F));

	private Items() {
	}
}
