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
        private final Object subject;
        private double xRot, yRot, zRot, scale = 1, x, y, z;
        private ILightingSettings lighting;

        private GuiRenderBuilder(Object subject) {
            this.subject = subject;
        }

        public Object getSubject() {
            return subject;
        }

        public GuiRenderBuilder lighting(ILightingSettings lighting) {
            this.lighting = lighting;
            return this;
        }

        public GuiRenderBuilder rotateBlock(double xRot, double yRot, double zRot) {
            this.xRot = xRot;
            this.yRot = yRot;
            this.zRot = zRot;
            return this;
        }

        public GuiRenderBuilder scale(double scale) {
            this.scale = scale;
            return this;
        }

        public GuiRenderBuilder at(float x, float y, float z) {
            this.x = x;
            this.y = y;
            this.z = z;
            return this;
        }

        public void render(GuiGraphics graphics) {
        }
    }
}
