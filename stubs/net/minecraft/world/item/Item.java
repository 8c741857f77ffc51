package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's item: its name and the components that each new stack of it starts with. */
public class Item {
	final Map<DataComponentType<?>, Object> components = new HashMap<>();
	private final Component name;

	public Item(String id) {
		this.name = Component.translatable("item.minecraft." + id);
	}

	public <T> Item component(DataComponentType<T> type, T value) {
		components.put(type, value);
		return this;
	}

	public Component getName() {
		return name;
	}

	public interface TooltipContext {
		TooltipContext EMPTY = new TooltipContext() {
		};
	}
}
