// Stand-in for Catnip: draws a block or partial model in a screen; drawing does nothing
package net.createmod.catnip.gui.element;

import dev.engine_room.flywheel.lib.model.baked.PartialModel;
import net.createmod.catnip.gui.ILightingSettings;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.world.level.block.state.BlockState;

public final class GuiGameElement {
    private GuiGameElement() {
    }

    public static GuiRenderBuilder of(PartialModel partial) {
        return new GuiRenderBuilder(partial);
    }

    public static GuiRenderBuilder of(BlockState state) {
        return new GuiRenderBuilder(state);
    }

    public static final class GuiRenderBuilder {
        private GuiRenderBuilder(Object subject) {
        }

        public GuiRenderBuilder lighting(ILightingSettings lighting) {
            return this;
        }

        public GuiRenderBuilder rotateBlock(double xRot, double yRot, double zRot) {
            return this;
        }

        public GuiRenderBuilder scale(double scale) {
            return this;
        }

        public GuiRenderBuilder at(float x, float y, float z) {
            return this;
        }

        /**
         * Draws nothing, and every setting above is ignored; Catnip draws the block or partial
         * model with them.
         */
        public void render(GuiGraphics graphics) {
        }
    }
}
