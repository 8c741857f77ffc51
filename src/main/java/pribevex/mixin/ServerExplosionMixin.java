/*
 * Records which entity caused an explosion and where it happened, so that item drops made while it
 * runs get a "Broken by" history entry. At the head of explode and interactWithBlocks, the source
 * and rounded center are stored in thread-local slots and a cause name is pushed to ItemHistory.
 * At their return, both slots are cleared and the cause is ended. The static addOrAppendStack
 * hooks read those slots to tag each dropped stack. They tag again after merging, because the
 * incoming drop may have been folded into a stack already in the list.
 */
package pribevex.mixin;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import pribevex.ItemHistory;

@Mixin(ServerExplosion.class)
public class ServerExplosionMixin {
	@Shadow
	private Entity source;

	@Shadow
	private Vec3 center;

	/**
	 * These are static thread-locals because addOrAppendStack is static and has no explosion
	 * instance; they carry the context from the instance hooks to the drop hooks on the same
	 * thread.
	 */
	@Unique
	private static final ThreadLocal<Entity> whereDidIGetThis$currentExplosionSource = new ThreadLocal<>();
	@Unique
	private static final ThreadLocal<BlockPos> whereDidIGetThis$currentExplosionCenter = new ThreadLocal<>();

	@Inject(method = "explode", at = @At("HEAD"))
	private void whereDidIGetThis$captureExplosionSource(CallbackInfoReturnable<Integer> cir) {
		whereDidIGetThis$beginExplosionContext(source);
	}

	@Inject(method = "explode", at = @At("RETURN"))
	private void whereDidIGetThis$clearExplosionSource(CallbackInfoReturnable<Integer> cir) {
		whereDidIGetThis$currentExplosionSource.remove();
		whereDidIGetThis$currentExplosionCenter.remove();
		ItemHistory.endExplosionCause();
	}

	@Inject(method = "interactWithBlocks", at = @At("HEAD"))
	private void whereDidIGetThis$captureBlockInteractionCause(List<BlockPos> targetBlocks, CallbackInfo ci) {
		whereDidIGetThis$beginExplosionContext(source);
	}

	@Inject(method = "interactWithBlocks", at = @At("RETURN"))
	private void whereDidIGetThis$clearBlockInteractionCause(List<BlockPos> targetBlocks, CallbackInfo ci) {
		whereDidIGetThis$currentExplosionSource.remove();
		whereDidIGetThis$currentExplosionCenter.remove();
		ItemHistory.endExplosionCause();
	}

	@Inject(method = "addOrAppendStack", at = @At("HEAD"))
	private static void whereDidIGetThis$tagExplosionDrop(List<ItemStack> stacks, ItemStack stack, BlockPos pos, CallbackInfo ci) {
		whereDidIGetThis$applyExplosionHistory(stack, pos);
	}

	@Inject(method = "addOrAppendStack", at = @At("RETURN"))
	private static void whereDidIGetThis$repairMergedExplosionDrop(List<ItemStack> stacks, ItemStack stack, BlockPos pos, CallbackInfo ci) {
		// After the original method runs, the drop may have been merged into an existing list
		// entry rather than added. Scanning from the end tags every non-empty entry of the same
		// item, so the merged stack carries the event too.
		try {
			if(stacks == null || stacks.isEmpty() || stack == null || stack.isEmpty()) {
				return;
			}

			for(int i = stacks.size() - 1; i >= 0; i--) {
				ItemStack candidate = stacks.get(i);
				if(candidate != null && !candidate.isEmpty() && ItemStack.isSameItem(candidate, stack)) {
					whereDidIGetThis$applyExplosionHistory(candidate, pos);
				}
			}
		} catch(RuntimeException ignored) {
		}
	}

	@Unique
	private static void whereDidIGetThis$applyExplosionHistory(ItemStack stack, BlockPos pos) {
		try {
			if(stack == null || stack.isEmpty()) {
				return;
			}

			// A null position falls back to the explosion center captured at the head hook; if
			// neither is present, nothing is tagged.
			if(pos == null) {
				pos = whereDidIGetThis$currentExplosionCenter.get();
			}
			if(pos == null) {
				return;
			}

			Entity source = whereDidIGetThis$currentExplosionSource.get();
			String cause = whereDidIGetThis$causeName(source);
			String activeCause = ItemHistory.activeExplosionCause();
			// A blank or generic "Explosion" cause, which a null source yields, is replaced by
			// ItemHistory's active cause when one is set.
			if((cause == null || cause.isBlank() || cause.equals("Explosion")) && activeCause != null && !activeCause.isBlank()) {
				cause = activeCause;
			}
			ItemHistory.appendEvent(stack, "Broken by", cause, "explosion", pos);
		} catch(RuntimeException ignored) {
		}
	}

	@Unique
	private void whereDidIGetThis$beginExplosionContext(Entity source) {
		whereDidIGetThis$currentExplosionSource.set(source);
		// With a null center the center slot stays empty, so only an explicit drop position can
		// locate the event.
		if(center != null) {
			whereDidIGetThis$currentExplosionCenter.set(BlockPos.containing(center));
		}
		ItemHistory.beginExplosionCause(whereDidIGetThis$causeName(source));
	}

	@Unique
	private static String whereDidIGetThis$causeName(Entity source) {
		if(source == null) {
			return "Explosion";
		}
		if(source instanceof PrimedTnt tnt) {
			LivingEntity owner = tnt.getOwner();
			String ownerName = owner == null ? "" : owner.getName().getString();
			return ownerName != null && !ownerName.isBlank() ? "TNT lit by " + ownerName : "TNT";
		}
		if(source.getType() != null) {
			String typeName = source.getType().getDescription().getString();
			if(typeName != null && !typeName.isBlank()) {
				return typeName;
			}
		}
		String name = source.getName().getString();
		return name == null || name.isBlank() ? "Explosion" : name;
	}
}
