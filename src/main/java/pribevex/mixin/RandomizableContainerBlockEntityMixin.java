/*
 * Tags items in loot containers with where they came from. setLootTable remembers each assigned
 * key. setItem tags stacks placed while a key is known as pending loot. The head of removeItem
 * refreshes the remembered key from the live lootTable field. Its return either finalizes the loot
 * tag on the removed stack or records it as taken from the container.
 */
package pribevex.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.storage.loot.LootTable;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pribevex.ItemHistory;

@Mixin(RandomizableContainerBlockEntity.class)
public abstract class RandomizableContainerBlockEntityMixin {
	@Shadow
	protected ResourceKey<LootTable> lootTable;

	/**
	 * A fallback key for when the shadowed lootTable field is already null while the table's items
	 * are being placed through setItem.
	 */
	@Unique
	private ResourceKey<LootTable> whereDidIGetThis$generatedLootTable;

	@Inject(method = "setLootTable", at = @At("HEAD"))
	private void whereDidIGetThis$rememberAssignedLootTable(ResourceKey<LootTable> lootTable, CallbackInfo ci) {
		// A null assignment is ignored, so clearing the table does not erase the remembered key.
		if (lootTable != null) {
			this.whereDidIGetThis$generatedLootTable = lootTable;
		}
	}

	@Inject(method = "setItem(ILnet/minecraft/world/item/ItemStack;)V", at = @At("HEAD"))
	private void whereDidIGetThis$markGeneratedLoot(int slot, ItemStack stack, CallbackInfo ci) {
		try {
			// The live field wins; the remembered key covers the time after the field has been
			// cleared.
			ResourceKey<LootTable> key = this.lootTable != null ? this.lootTable : this.whereDidIGetThis$generatedLootTable;
			if (key == null || stack == null || stack.isEmpty()) {
				return;
			}
			BlockEntity be = (BlockEntity) (Object) this;
			if (be.getLevel() == null || be.getLevel().isClientSide()) {
				return;
			}
			BlockPos pos = be.getBlockPos();
			ItemHistory.tagPendingLoot(stack, ItemHistory.humanizeLootTable(key.toString()), be.getLevel(), pos);
		} catch (RuntimeException ignored) {
		}
	}

	@Inject(method = "removeItem(II)Lnet/minecraft/world/item/ItemStack;", at = @At("HEAD"))
	private void whereDidIGetThis$captureLootSourceBeforeUnpack(int slot, int count, CallbackInfoReturnable<ItemStack> cir) {
		// null once the loot is unpacked: its items carry their pending loot, and later items are the player's own
		this.whereDidIGetThis$generatedLootTable = this.lootTable;
	}

	@Inject(method = "removeItem(II)Lnet/minecraft/world/item/ItemStack;", at = @At("RETURN"))
	private void whereDidIGetThis$tagLootedSlot(int slot, int count, CallbackInfoReturnable<ItemStack> cir) {
		try {
			ItemStack removed = cir.getReturnValue();
			if (removed == null || removed.isEmpty()) {
				return;
			}
			BlockEntity be = (BlockEntity) (Object) this;
			if (be.getLevel() == null || be.getLevel().isClientSide()) {
				return;
			}
			BlockPos pos = be.getBlockPos();
			ResourceKey<LootTable> key = this.lootTable != null ? this.lootTable : this.whereDidIGetThis$generatedLootTable;
			// A stack with no key that is still pending loot is finalized with an empty detail. A
			// stack with no key that is not pending is finalized with a detected structure, or
			// else tagged "Taken from chest" with the block's name. A known key finalizes with the
			// humanized table name.
			if (key == null && ItemHistory.hasPendingLoot(removed)) {
				ItemHistory.finalizeLoot(removed, "", be.getLevel(), pos);
			} else if (key == null) {
				String structure = ItemHistory.detectStructure(be.getLevel(), pos);
				if (!structure.isBlank()) {
					ItemHistory.finalizeLoot(removed, structure, be.getLevel(), pos);
				} else {
					String name = be.getBlockState().getBlock().getName().getString();
					ItemHistory.tag(removed, "Taken from chest", name, "", pos);
				}
			} else {
				String detail = ItemHistory.humanizeLootTable(key.toString());
				ItemHistory.finalizeLoot(removed, detail, be.getLevel(), pos);
			}
		} catch (RuntimeException ignored) {
		}
	}
}
