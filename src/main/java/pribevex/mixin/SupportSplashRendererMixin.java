/*
 * Replaces the title-screen splash text with a fixed support message each time a SplashRenderer is
 * constructed, discarding the splash passed in.
 */
package pribevex.mixin;

import net.minecraft.client.gui.components.SplashRenderer;
import net.minecraft.network.chat.Component;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(SplashRenderer.class)
public abstract class SupportSplashRendererMixin {
	private static final Component SUPPORT_SPLASH = Component.literal("support me at @ExampleCrafter");

	@Shadow
	@Final
	@Mutable
	private Component splash;

	@Inject(method = "<init>", at = @At("RETURN"))
	private void whereDidIGetThis$replaceSplash(Component splash, CallbackInfo ci) {
		this.splash = SUPPORT_SPLASH;
	}
}
