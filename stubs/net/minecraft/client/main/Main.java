package net.minecraft.client.main;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

/**
 * Stand-in for Minecraft's client: shows the title screen's splash, then, in a single-player world,
 * the player breaks a stone block in a stronghold with a pickaxe and hovers over what it dropped.
 */
public class Main {
	/**
	 * Unlike Minecraft's client entry point, which parses these arguments and starts the game,
	 * this stub ignores args and only prints the splash and the dropped item's tooltip lines.
	 */
	public static void main(String[] args) {
		System.out.println(new TitleScreen().splash.render());

		Minecraft minecraft = Minecraft.getInstance();
		ServerLevel level = new ServerLevel();
		level.placeStructure(Identifier.withDefaultNamespace("stronghold"), new BoundingBox(-20, 10, -30, 30, 40, 20));
		Player player = new Player(level, "Steve");
		minecraft.level = level;
		minecraft.player = player;

		BlockPos pos = new BlockPos(3, 20, -7);
		level.setBlock(pos, Blocks.STONE.defaultBlockState(), 3);
		player.getInventory().setItem(0, new ItemStack(Items.IRON_PICKAXE));
		level.destroyBlock(pos, true, player);
		for (Entity entity : level.entities) {
			if (entity instanceof ItemEntity drop) {
				for (Component line : drop.getItem().getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL)) {
					System.out.println(ChatFormatting.stripFormatting(line.getString()));
				}
			}
		}
	}
}
