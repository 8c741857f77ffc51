package net.fabricmc.loader.impl.launch.knot;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in for Fabric Loader: reads the mod's fabric.mod.json, hands its mixin configs to the real
 * Mixin, runs Mixin's transformer over each class that Knot loads, and then, as a single-player
 * client, calls the mod's "main" and "client" entrypoints before starting the game.
 */
public final class Knot {
	private static JsonObject mod;
	private static IMixinTransformer transformer;
	private static boolean launched;

	private Knot() {
	}

	static synchronized byte[] transform(String name, byte[] bytes) {
		if (transformer == null) {
			init();
		}
		return transformer.transformClassBytes(name, name, bytes);
	}

	private static void init() {
		try (InputStreamReader reader = new InputStreamReader(ClassLoader.getSystemResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
			mod = new JsonParser().parse(reader).getAsJsonObject();
			MixinBootstrap.init();
			// The side is always client in this stub, whereas Fabric Loader takes it from the
			// environment it launches.
			MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
			for (JsonElement config : mod.getAsJsonArray("mixins")) {
				Mixins.addConfiguration(config.getAsString());
			}
			Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
			gotoPhase.setAccessible(true);
			gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
			gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
			transformer = MixinServiceKnot.transformerFactory.createTransformer();
		} catch (ReflectiveOperationException | IOException e) {
			throw new IllegalStateException("Could not start Mixin", e);
		}
	}

	/** Loads the mod once: its mixins apply as the game's classes load, then its entrypoints run. */
	public static synchronized void launch() {
		if (launched) {
			return;
		}
		launched = true;
		if (transformer == null) {
			init();
		}
		JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
		for (JsonElement entry : entrypoints.getAsJsonArray("main")) {
			((ModInitializer) create(entry)).onInitialize();
		}
		for (JsonElement entry : entrypoints.getAsJsonArray("client")) {
			((ClientModInitializer) create(entry)).onInitializeClient();
		}
	}

	private static Object create(JsonElement entry) {
		try {
			return Class.forName(entry.getAsString(), true, ClassLoader.getSystemClassLoader()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("Could not create entrypoint " + entry, e);
		}
	}

	public static void main(String[] args) throws ReflectiveOperationException {
		// Entrypoints run here before the game's main method, whereas Fabric Loader calls them
		// from hooks inside the game's own startup.
		launch();
		Class.forName("net.minecraft.client.main.Main", true, ClassLoader.getSystemClassLoader()).getMethod("main", String[].class).invoke(null, (Object) args);
	}
}
