// Stand-in for Ponder: one step of a scene, kept as it was added
package net.createmod.ponder.foundation.instruction;

import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import org.jetbrains.annotations.Nullable;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.api.scene.InputElementBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.api.scene.TextElementBuilder;
import net.createmod.ponder.foundation.PonderScene;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public interface PonderInstruction {
    record Idle(int ticks) implements PonderInstruction {
    }

    record Keyframe() implements PonderInstruction {
    }

    record ShowSection(Selection selection, Direction fadeInDirection, @Nullable ElementLink<WorldSectionElement> link)
            implements PonderInstruction {
    }

    record SetBlocks(Selection selection, BlockState state, boolean spawnParticles) implements PonderInstruction {
    }

    record ModifyBlocks(Selection selection, UnaryOperator<BlockState> stateFunc, boolean spawnParticles)
            implements PonderInstruction {
    }

    record ModifyBlockEntityNBT(Selection selection, Class<?> beType, Consumer<CompoundTag> consumer, boolean reDrawBlocks)
            implements PonderInstruction {
    }

    record Outline(PonderPalette color, Object slot, Selection selection, int duration) implements PonderInstruction {
    }

    record Effect(String kind, BlockPos pos) implements PonderInstruction {
    }

    final class Text implements PonderInstruction, TextElementBuilder {
        private final PonderScene scene;
        public String key;
        public PonderPalette color = PonderPalette.WHITE;
        public boolean nearTarget;

        /**
         * This stub drops the duration, though Ponder shows the text for that many ticks.
         */
        public Text(PonderScene scene, int duration) {
            this.scene = scene;
        }

        @Override
        public TextElementBuilder text(String defaultText) {
            key = scene.nextTextKey();
            scene.getLocalization().put(key, defaultText);
            return this;
        }

        @Override
        public TextElementBuilder colored(PonderPalette color) {
            this.color = color;
            return this;
        }

        /**
         * This stub ignores the target; in Ponder the text points at this position.
         */
        @Override
        public TextElementBuilder pointAt(Vec3 vec) {
            return this;
        }

        @Override
        public TextElementBuilder placeNearTarget() {
            nearTarget = true;
            return this;
        }

        /**
         * Adds no keyframe in this stub, unlike Ponder, which adds one where the text appears.
         */
        @Override
        public TextElementBuilder attachKeyFrame() {
            return this;
        }
    }

    final class Input implements PonderInstruction, InputElementBuilder {
        public ItemStack item = ItemStack.EMPTY;
        public boolean leftClick;
        public boolean rightClick;
        public boolean whileSneaking;
        public boolean whileCTRL;

        /**
         * This stub ignores the position, pointing and duration; Ponder uses them to place and
         * time the shown controls.
         */
        public Input(Vec3 sceneSpace, Pointing direction, int duration) {
        }

        @Override
        public InputElementBuilder withItem(ItemStack stack) {
            item = stack;
            return this;
        }

        @Override
        public InputElementBuilder leftClick() {
            leftClick = true;
            return this;
        }

        @Override
        public InputElementBuilder rightClick() {
            rightClick = true;
            return this;
        }

        @Override
        public InputElementBuilder whileSneaking() {
            whileSneaking = true;
            return this;
        }

        @Override
        public InputElementBuilder whileCTRL() {
            whileCTRL = true;
            return this;
        }
    }
}
