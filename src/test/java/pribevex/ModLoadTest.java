/*
 * Checks that booting the mod hooks it into the game. Every mixin must be merged into its target
 * class, the item history component must be registered under the mod's id, and the title screen's
 * splash must show the support message. Merged mixins are found by reflection through the
 * MixinMerged annotation that Mixin puts on the methods it copies into a target.
 */
package pribevex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.minecraft.client.gui.components.SplashRenderer;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.FurnaceResultSlot;
import net.minecraft.world.inventory.MerchantResultSlot;
import net.minecraft.world.inventory.ResultSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ServerExplosion;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;

import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.transformer.meta.MixinMerged;

class ModLoadTest extends GameTest {
	@Test
	void loadsWithEveryMixinAppliedTheComponentRegisteredAndTheSupportSplash() {
		// The TreeSet sorts the names and drops duplicates, so a mixin that adds several methods
		// counts once and the class order makes no difference.
		Set<String> merged = new TreeSet<>();
		// Only these twelve classes are searched, so a mixin aimed at any other class would not
		// show up here.
		for (Class<?> target : List.of(AbstractContainerMenu.class, Block.class, FurnaceResultSlot.class, Inventory.class, ItemEntity.class, ItemStack.class,
				MerchantResultSlot.class, RandomizableContainerBlockEntity.class, ResultSlot.class, ServerExplosion.class, Slot.class, SplashRenderer.class)) {
			// getDeclaredMethods sees only the methods the class declares itself, not inherited
			// ones.
			for (Method method : target.getDeclaredMethods()) {
				if (method.isAnnotationPresent(MixinMerged.class)) {
					// The package prefix is stripped, leaving the mixin's simple class name.
					merged.add(method.getAnnotation(MixinMerged.class).mixin().replace("pribevex.mixin.", ""));
				}
			}
		}
		// One name per searched class, so a mixin that failed to apply drops out of this string.
		assertEquals("[AbstractContainerMenuMixin, BlockMixin, FurnaceResultSlotMixin, InventoryMixin, ItemEntityMixin, ItemStackMixin, MerchantResultSlotMixin, "
				+ "RandomizableContainerBlockEntityMixin, ResultSlotMixin, ServerExplosionMixin, SlotMixin, SupportSplashRendererMixin]", merged.toString());
		// assertSame demands the very instance the mod holds, not merely an equal one.
		assertSame(WhereDidIGetThis.ITEM_HISTORY, BuiltInRegistries.DATA_COMPONENT_TYPE.getValue(Identifier.fromNamespaceAndPath("where-did-i-get-this-fgizlldx", "item_history")));
		// The splash text proves that the renderer mixin actually runs, not only that it was
		// merged.
		assertEquals("support me at @ExampleCrafter", new TitleScreen().splash.render());
	}
}
