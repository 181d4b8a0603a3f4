// Stand-in for Ponder: the scene builder; every call is kept on the scene
package net.createmod.ponder.foundation;

import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.api.scene.EffectInstructions;
import net.createmod.ponder.api.scene.InputElementBuilder;
import net.createmod.ponder.api.scene.OverlayInstructions;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.api.scene.TextElementBuilder;
import net.createmod.ponder.api.scene.WorldInstructions;
import net.createmod.ponder.foundation.instruction.PonderInstruction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class PonderSceneBuilder implements SceneBuilder {
    protected final PonderScene scene;
    private final PonderWorldInstructions world = new PonderWorldInstructions();
    private final PonderOverlayInstructions overlay = new PonderOverlayInstructions();
    private final PonderEffectInstructions effects = new PonderEffectInstructions();

    public PonderSceneBuilder(PonderScene scene) {
        this.scene = scene;
    }

    @Override
    public PonderScene getScene() {
        return scene;
    }

    @Override
    public WorldInstructions world() {
        return world;
    }

    @Override
    public OverlayInstructions overlay() {
        return overlay;
    }

    @Override
    public EffectInstructions effects() {
        return effects;
    }

    @Override
    public void title(String sceneId, String title) {
        scene.setId(ResourceLocation.fromNamespaceAndPath(scene.getNamespace(), sceneId));
        scene.getLocalization().put(scene.langKey("header"), title);
    }

    /**
     * Has no visible effect here because PonderScene.setBasePlate keeps nothing, unlike Ponder,
     * where this sets the base plate drawn under the scene.
     */
    @Override
    public void configureBasePlate(int xOffset, int zOffset, int basePlateSize) {
        scene.setBasePlate(xOffset, zOffset, basePlateSize);
    }

    @Override
    public void idle(int ticks) {
        addInstruction(new PonderInstruction.Idle(ticks));
    }

    @Override
    public void addKeyframe() {
        addInstruction(new PonderInstruction.Keyframe());
    }

    @Override
    public void markAsFinished() {
        scene.setFinished(true);
    }

    @Override
    public void addInstruction(PonderInstruction instruction) {
        scene.getInstructions().add(instruction);
    }

    public class PonderWorldInstructions implements WorldInstructions {
        @Override
        public void showSection(Selection selection, Direction fadeInDirection) {
            addInstruction(new PonderInstruction.ShowSection(selection, fadeInDirection, null));
        }

        @Override
        public ElementLink<WorldSectionElement> showIndependentSection(Selection selection, Direction fadeInDirection) {
            ElementLink<WorldSectionElement> link = new ElementLink<>(WorldSectionElement.class);
            addInstruction(new PonderInstruction.ShowSection(selection, fadeInDirection, link));
            return link;
        }

        @Override
        public void setBlock(BlockPos pos, BlockState state, boolean spawnParticles) {
            setBlocks(scene.getSceneBuildingUtil().select().position(pos), state, spawnParticles);
        }

        @Override
        public void setBlocks(Selection selection, BlockState state, boolean spawnParticles) {
            addInstruction(new PonderInstruction.SetBlocks(selection, state, spawnParticles));
        }

        @Override
        public void modifyBlocks(Selection selection, UnaryOperator<BlockState> stateFunc, boolean spawnParticles) {
            addInstruction(new PonderInstruction.ModifyBlocks(selection, stateFunc, spawnParticles));
        }

        @Override
        public <T extends BlockEntity> void modifyBlockEntityNBT(Selection selection, Class<T> beType,
                                                                Consumer<CompoundTag> consumer, boolean reDrawBlocks) {
            addInstruction(new PonderInstruction.ModifyBlockEntityNBT(selection, beType, consumer, reDrawBlocks));
        }
    }

    public class PonderOverlayInstructions implements OverlayInstructions {
        @Override
        public TextElementBuilder showText(int duration) {
            PonderInstruction.Text text = new PonderInstruction.Text(scene, duration);
            addInstruction(text);
            return text;
        }

        @Override
        public InputElementBuilder showControls(Vec3 sceneSpace, Pointing direction, int duration) {
            PonderInstruction.Input input = new PonderInstruction.Input(sceneSpace, direction, duration);
            addInstruction(input);
            return input;
        }

        @Override
        public void showOutline(PonderPalette color, Object slot, Selection selection, int duration) {
            addInstruction(new PonderInstruction.Outline(color, slot, selection, duration));
        }
    }

    public class PonderEffectInstructions implements EffectInstructions {
        @Override
        public void indicateSuccess(BlockPos pos) {
            addInstruction(new PonderInstruction.Effect("success", pos));
        }
    }
}
