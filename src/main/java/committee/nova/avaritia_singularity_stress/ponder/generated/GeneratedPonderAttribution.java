/*
 * Adds a Ponder tag for the generated scenes whose icon is an animated model. registerTag first
 * registers TAG through the helper with a title and description. It then builds an anonymous
 * PonderTag with the same id, whose render spins Icon.MODEL, and registers that object directly on
 * the tag registry from PonderIndex. iconModelLocation exposes the model path so the client event
 * class can register it as an additional model for render to draw.
 */
package committee.nova.avaritia_singularity_stress.ponder.generated;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;

import net.createmod.catnip.animation.AnimationTickHolder;
import net.createmod.catnip.gui.element.GuiGameElement;
import net.createmod.ponder.api.registration.PonderTagRegistrationHelper;
import net.createmod.ponder.foundation.PonderIndex;
import net.createmod.ponder.foundation.PonderTag;
import net.createmod.ponder.foundation.registration.PonderTagRegistry;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public final class GeneratedPonderAttribution {
    /**
     * This is the period of one full turn of the icon, in animation ticks.
     */
    private static final int ICON_ROTATION_TICKS = 600;
    private static final ResourceLocation TAG = ResourceLocation.fromNamespaceAndPath(
            "avaritia_singularity_stress",
            "ponderer_exported"
    );

    private GeneratedPonderAttribution() {
    }

    public static ResourceLocation tag() {
        return TAG;
    }

    public static ResourceLocation iconModelLocation() {
        return Icon.MODEL.modelLocation();
    }

    public static void registerTag(final PonderTagRegistrationHelper<ResourceLocation> helper) {
        helper.registerTag(TAG)
                .title("The Ponderer...")
                .description("This mod's Ponder scenes were created and exported with The Ponderer. Learn more: https://modrinth.com/mod/the-ponderer")
                .register();

        // render is overridden to draw the model itself, so the constructor's icon arguments are
        // left empty.
        final PonderTag tag = new PonderTag(TAG, null, ItemStack.EMPTY, ItemStack.EMPTY) {
            public void render(final GuiGraphics graphics, final int x, final int y) {
                // ticks wraps at 600 and the y angle is 135 + ticks*360/600. So 0 gives 135
                // degrees, 300 gives 315, and 600 wraps back to 135.
                final double ticks = AnimationTickHolder.getTicks(true) % ICON_ROTATION_TICKS
                        + AnimationTickHolder.getPartialTicksUI();
                // The block is tilted 30 degrees on x and spun on y. Scale 10 and the (3, 13)
                // offset place the model within the tag's slot, drawn at z 100.
                GuiGameElement.of(Icon.MODEL)
                        .rotateBlock(30.0D, 135.0D + ticks * 360.0D / ICON_ROTATION_TICKS, 0.0D)
                        .scale(10.0D)
                        .at(x + 3, y + 13, 100.0F)
                        .render(graphics);
                // Depth testing is switched back on once the element has been drawn.
                RenderSystem.enableDepthTest();
            }
        };

        ((PonderTagRegistry) PonderIndex.getTagAccess()).registerTag(tag);
    }

    /**
     * The holder class makes the PartialModel get created on first access to Icon.MODEL, not when
     * GeneratedPonderAttribution loads. It reuses TAG's namespace for the model path.
     */
    private static final class Icon {
        private static final PartialModel MODEL = PartialModel.of(ResourceLocation.fromNamespaceAndPath(
                TAG.getNamespace(),
                "block/ponderer_observer"
        ));

        private Icon() {
        }
    }
}
