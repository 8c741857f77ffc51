package net.minecraft.world.entity.item;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerExplosion;

/** Stand-in for Minecraft's lit TNT and the one who lit it. */
public class PrimedTnt extends Entity {
	private final LivingEntity owner;

	public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
		super(EntityType.TNT, level);
		setPos(x, y, z);
		this.owner = owner;
	}

	public LivingEntity getOwner() {
		return owner;
	}

	/**
	 * Called directly here, while Minecraft explodes it from its tick once the fuse runs out.
	 */
	public void explode() {
		discard();
		new ServerExplosion((ServerLevel) level(), this, position(), 4.0F).explode();
	}
}
