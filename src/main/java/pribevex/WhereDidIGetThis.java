/*
 * Registers the item-history data component type in the mod's namespace, wiring its codec for
 * saving with item data and its stream codec for client sync; the initializer itself only logs.
 */
package pribevex;

import net.fabricmc.api.ModInitializer;
import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WhereDidIGetThis implements ModInitializer {
	public static final String MOD_ID = "where-did-i-get-this-fgizlldx";
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Registration runs in the static initializer when the class first loads, not inside
	 * onInitialize.
	 */
	public static final DataComponentType<ItemHistoryComponent> ITEM_HISTORY = Registry.register(
			BuiltInRegistries.DATA_COMPONENT_TYPE,
			Identifier.fromNamespaceAndPath(MOD_ID, "item_history"),
			DataComponentType.<ItemHistoryComponent>builder()
					.persistent(ItemHistoryComponent.CODEC)
					.networkSynchronized(ItemHistoryComponent.STREAM_CODEC)
					.build()
	);

	@Override
	public void onInitialize() {
		LOGGER.info("Initializing {}", MOD_ID);
	}
}
