package net.fabricmc.loader.impl.launch.knot;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Fabric Loader's Knot class loader. Set as the system class loader
 * (-Djava.system.class.loader), it defines the game's, Fabric API's and the mod's classes itself,
 * from the bytes that the real Mixin transformer returns; everything else comes from its parent.
 */
public class KnotClassLoader extends ClassLoader {
	static {
		registerAsParallelCapable();
	}

	public KnotClassLoader(ClassLoader parent) {
		super(parent);
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		// Only these prefixes go through Mixin. Fabric Loader's Knot transforms every mod's
		// classes too.
		if (!name.startsWith("net.minecraft.") && !name.startsWith("net.fabricmc.fabric.") && !name.startsWith("pribevex.")) {
			return super.loadClass(name, resolve);
		}
		synchronized (getClassLoadingLock(name)) {
			Class<?> c = findLoadedClass(name);
			if (c == null) {
				byte[] bytes = Knot.transform(name, readBytes(name));
				c = defineClass(name, bytes, 0, bytes.length);
			}
			if (resolve) {
				resolveClass(c);
			}
			return c;
		}
	}

	static byte[] readBytes(String name) throws ClassNotFoundException {
		try (InputStream in = ClassLoader.getSystemResourceAsStream(name.replace('.', '/') + ".class")) {
			if (in == null) {
				throw new ClassNotFoundException(name);
			}
			return in.readAllBytes();
		} catch (IOException e) {
			throw new ClassNotFoundException(name, e);
		}
	}
}
