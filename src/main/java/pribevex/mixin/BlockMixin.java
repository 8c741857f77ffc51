/*
 * Tags each stack a block drops with how the block was broken. At the head of dropResources it
 * stores, for the current thread, the tool or breaker name, an action word, the position and the
 * block's display name. popResource reads those values when it runs while they are set and passes
 * them to ItemHistory. dropResources' return hook then removes them. Because the storage is per
 * thread, popResource on a thread with no captured context finds TOOL null and leaves the stack
 * alone.
 */
package pribevex.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import pribevex.ItemHistory;

@Mixin(Block.class)
public class BlockMixin {
	// Context captured at the start of dropResources and read by popResource for each dropped stack.
	private static final ThreadLocal<String> TOOL = new ThreadLocal<>();
	/**
	 * Break position; popResource falls back to its own pos argument when this is null.
	 */
	private static final ThreadLocal<BlockPos> POS = new ThreadLocal<>();
	private static final ThreadLocal<String> BLOCK_NAME = new ThreadLocal<>();
	/**
	 * "Mined" for player breaks and "Broken by" otherwise; it decides which ItemHistory call
	 * popResource makes.
	 */
	private static final ThreadLocal<String> ACTION = new ThreadLocal<>();

	@Inject(method = "dropResources(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/entity/BlockEntity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/item/ItemStack;)V", at = @At("HEAD"))
	private static void whereDidIGetThis$captureTool(BlockState blockState, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool, CallbackInfo ci) {
		try {
			// Client-side breaks capture nothing, so only the server tags drops.
			if (level == null || level.isClientSide()) {
				return;
			}
			if (breaker instanceof Player) {
				// A null or empty tool is recorded as "Hand", so a dirt block broken bare-handed
				// gives TOOL "Hand".
				TOOL.set(tool == null || tool.isEmpty() ? "Hand" : tool.getHoverName().getString());
				ACTION.set("Mined");
			} else if (breaker != null) {
				TOOL.set(breaker.getName().getString());
				ACTION.set("Broken by");
			} else {
				// With no breaker entity, the cause comes from ItemHistory.activeExplosionCause,
				// and a null or blank cause becomes "non-player cause".
				String explosionCause = ItemHistory.activeExplosionCause();
				TOOL.set(explosionCause == null || explosionCause.isBlank() ? "non-player cause" : explosionCause);
				ACTION.set("Broken by");
			}
			POS.set(pos);
			BLOCK_NAME.set(blockState == null ? "Block" : blockState.getBlock().getName().getString());
		} catch (RuntimeException ignored) {
			TOOL.remove();
			POS.remove();
			BLOCK_NAME.remove();
		}
	}

	@Inject(method = "popResource(Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/item/ItemStack;)V", at = @At("HEAD"))
	private static void whereDidIGetThis$tagMined(Level level, BlockPos pos, ItemStack stack, CallbackInfo ci) {
		try {
			// A null TOOL means no capture is active on this thread, so drops from other paths are
			// left untouched.
			if (level == null || level.isClientSide() || TOOL.get() == null || stack == null || stack.isEmpty()) {
				return;
			}
			BlockPos sourcePos = POS.get() == null ? pos : POS.get();
			// Player mining goes through tagMined, which also gets the level; other actions append
			// a "Broken by" event naming the breaker or cause.
			if ("Mined".equals(ACTION.get())) {
				ItemHistory.tagMined(stack, TOOL.get(), BLOCK_NAME.get(), level, sourcePos);
			} else {
				ItemHistory.appendEvent(stack, "Broken by", TOOL.get(), BLOCK_NAME.get(), sourcePos);
			}
		} catch (RuntimeException ignored) {
		}
	}

	@Inject(method = "dropResources(Lnet/minecraft/world/level/block/state/BlockState;Lnet/minecraft/world/level/Level;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/entity/BlockEntity;Lnet/minecraft/world/entity/Entity;Lnet/minecraft/world/item/ItemStack;)V", at = @At("RETURN"))
	private static void whereDidIGetThis$clearCapturedTool(BlockState blockState, Level level, BlockPos pos, BlockEntity blockEntity, Entity breaker, ItemStack tool, CallbackInfo ci) {
		// Cleared on return so later popResource calls on this thread cannot reuse this break's
		// context.
		TOOL.remove();
		POS.remove();
		BLOCK_NAME.remove();
		ACTION.remove();
	}
}
