package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's item on the ground: merges with like items and goes into the inventory of a player who touches it. */
public class ItemEntity extends Entity {
	private ItemStack item;
	private Entity owner;

	public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
		super(EntityType.ITEM, level);
		setPos(x, y, z);
		this.item = item;
	}

	public ItemStack getItem() {
		return item;
	}

	public Entity getOwner() {
		return owner;
	}

	public void setThrower(Entity thrower) {
		this.owner = thrower;
	}

	/** The smaller stack moves into the larger one. */
	public void tryToMerge(ItemEntity other) {
		if (ItemStack.isSameItemSameComponents(item, other.item) && item.getCount() + other.item.getCount() <= item.getMaxStackSize()) {
			if (other.item.getCount() < item.getCount()) {
				merge(this, other);
			} else {
				merge(other, this);
			}
		}
	}

	private static void merge(ItemEntity target, ItemEntity source) {
		target.item = target.item.copyWithCount(target.item.getCount() + source.item.getCount());
		source.item.shrink(source.item.getCount());
		source.discard();
	}

	public void playerTouch(Player player) {
		if (!level().isClientSide() && player.getInventory().add(item) && item.isEmpty()) {
			discard();
		}
	}
}
