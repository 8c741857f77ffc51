package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's player: a name, an inventory and the menu it has open. */
public class Player extends LivingEntity {
	public AbstractContainerMenu containerMenu;
	private final String name;
	private final Inventory inventory = new Inventory(this);

	public Player(Level level, String name) {
		super(EntityType.PLAYER, level);
		this.name = name;
		this.containerMenu = new InventoryMenu(this);
	}

	@Override
	public Component getName() {
		return Component.literal(name);
	}

	public Inventory getInventory() {
		return inventory;
	}

	public ItemStack getMainHandItem() {
		// Always slot 0 here, unlike Minecraft, where the main hand is the selected hotbar slot.
		return inventory.getItem(0);
	}
}
