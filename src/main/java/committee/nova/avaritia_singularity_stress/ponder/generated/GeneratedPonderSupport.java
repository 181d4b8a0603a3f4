/*
 * Turns exported scene data into calls on Ponder's scene builder: block ids, state property maps,
 * SNBT strings, and direction, pointing and colour names. showStructure, showExtraStructure and
 * setBlock all end in show. show reveals a selection either as a plain section or as an
 * independent section stored under a name, then adds it to the Context's shown list. Block states
 * come from the block registry by id, with only the property values that exist and parse applied.
 * One Context is made per scene and passed to every step that shows blocks.
 */
package committee.nova.avaritia_singularity_stress.ponder.generated;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.createmod.catnip.math.Pointing;
import net.createmod.ponder.api.PonderPalette;
import net.createmod.ponder.api.element.ElementLink;
import net.createmod.ponder.api.element.WorldSectionElement;
import net.createmod.ponder.api.scene.InputElementBuilder;
import net.createmod.ponder.api.scene.SceneBuilder;
import net.createmod.ponder.api.scene.SceneBuildingUtil;
import net.createmod.ponder.api.scene.Selection;
import net.createmod.ponder.api.scene.TextElementBuilder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

/**
 * The steps the generated scenes are made of, played on Ponder's scene builder. Block ids, block
 * states, directions, colours and NBT arrive as the exported strings.
 */
public final class GeneratedPonderSupport {
    /**
     * Holds only static members and is never instantiated.
     */
    private GeneratedPonderSupport() {
    }

    /**
     * Per scene: the sections it has shown and the named links to independent sections.
     */
    public static final class Context {
        /**
         * Keeps names in insertion order. Showing a name again replaces its earlier link.
         */
        private final Map<String, ElementLink<WorldSectionElement>> links = new LinkedHashMap<>();
        /**
         * Gets every selection passed through show, in call order, including duplicates.
         */
        private final List<Selection> shown = new ArrayList<>();

        public Context() {
        }

        public Map<String, ElementLink<WorldSectionElement>> links() {
            // Returns the live map, so later steps see changes made through it.
            return links;
        }

        public List<Selection> shown() {
            // Returns the live list, not a copy.
            return shown;
        }
    }

    /**
     * Shows the box from..to (still empty) so that blocks placed in it later are drawn.
     */
    public static void preScanBounds(final SceneBuilder scene, final BlockPos from, final BlockPos to) {
        // Always fades in from DOWN and is not recorded in any Context.
        scene.world().showSection(select(scene).fromTo(from, to), Direction.DOWN);
    }

    /**
     * Shows the scene's base schematic, or the part from..to of it; with no schematic the scene
     * stays empty.
     */
    public static void showStructure(final SceneBuilder scene, final Context context, @Nullable final BlockPos from,
                                     @Nullable final BlockPos to, @Nullable final String fadeIn, @Nullable final String linkName) {
        // If either bound is null, the whole schematic is shown.
        final Selection selection = from == null || to == null ? select(scene).everywhere() : select(scene).fromTo(from, to);
        // fadeIn defaults to "up" here; the other steps pass theirs on unchanged.
        show(scene, context, selection, fadeIn == null ? "up" : fadeIn, linkName);
    }

    /**
     * Places the blocks of a structure file (assets/&lt;namespace&gt;/&lt;path&gt;) at origin, turned
     * by rotation degrees about Y after the mirrors, and shows them. A missing file places nothing.
     */
    public static void showExtraStructure(final SceneBuilder scene, final Context context, final ResourceLocation structure,
                                          final BlockPos origin, final int rotation, final boolean mirrorX,
                                          final boolean mirrorZ, final boolean includeAir, final String fadeIn,
                                          final int fadeTicks, final int layerStep, final boolean layered,
                                          @Nullable final String linkName, final String fadeOut) {
        final CompoundTag nbt;
        // Loads from the classpath, e.g. namespace "foo" and path "ponder/a.nbt" become
        // "/assets/foo/ponder/a.nbt".
        try (InputStream in = GeneratedPonderSupport.class.getResourceAsStream(
                "/assets/" + structure.getNamespace() + "/" + structure.getPath())) {
            if (in == null) {
                // A missing resource places and shows nothing and leaves the context untouched.
                return;
            }
            // Expects a compressed NBT file and sets no size limit on reading.
            nbt = NbtIo.readCompressed(in, NbtAccounter.unlimitedHeap());
        } catch (IOException e) {
            // A read failure surfaces as an unchecked exception and stops scene building.
            throw new UncheckedIOException(e);
        }
        // floorMod brings negative angles into 0..359, so -90 becomes 270, which is
        // counterclockwise 90. Angles that are not multiples of 90, such as 45, give no turn.
        final Rotation turn = switch (Math.floorMod(rotation, 360)) {
            case 90 -> Rotation.CLOCKWISE_90;
            case 180 -> Rotation.CLOCKWISE_180;
            case 270 -> Rotation.COUNTERCLOCKWISE_90;
            default -> Rotation.NONE;
        };
        // Each block's "state" value is an index into this palette.
        final ListTag palette = nbt.getList("palette", Tag.TAG_COMPOUND);
        final List<BlockPos> placed = new ArrayList<>();
        for (Tag entry : nbt.getList("blocks", Tag.TAG_COMPOUND)) {
            final CompoundTag block = (CompoundTag) entry;
            final ListTag pos = block.getList("pos", Tag.TAG_INT);
            // Mirrors negate x and z before the turn. For (2, 0, 1) with mirrorX and rotation 90:
            // (-2, 0, 1), then clockwise gives (-z, y, x) = (-1, 0, -2).
            final BlockPos relative = new BlockPos(mirrorX ? -pos.getInt(0) : pos.getInt(0), pos.getInt(1),
                    mirrorZ ? -pos.getInt(2) : pos.getInt(2)).rotate(turn);
            final CompoundTag paletteEntry = palette.getCompound(block.getInt("state"));
            // A palette entry without properties yields an empty map and so the block's default
            // state.
            final CompoundTag properties = paletteEntry.getCompound("Properties");
            final Map<String, String> values = new HashMap<>();
            for (String key : properties.getAllKeys()) {
                values.put(key, properties.getString(key));
            }
            // Turning the state as well makes directional properties follow the same rotation as
            // the position.
            final BlockState state = state(paletteEntry.getString("Name"), values).rotate(turn);
            // Air entries are skipped unless includeAir is set, so blocks already there stay.
            if (state.isAir() && !includeAir) {
                continue;
            }
            final BlockPos at = origin.offset(relative);
            // The false flag places the block without particles.
            scene.world().setBlock(at, state, false);
            if (block.contains("nbt")) {
                final CompoundTag data = block.getCompound("nbt");
                // The stored data is merged into the block entity's existing tag, not swapped for
                // it.
                scene.world().modifyBlockEntityNBT(select(scene).position(at), BlockEntity.class, tag -> tag.merge(data), false);
            }
            placed.add(at);
        }
        // Only the placed positions are shown. fadeIn is passed on without a default, so it must
        // not be null here.
        show(scene, context, Selection.of(placed), fadeIn, linkName);
    }

    /**
     * Puts the block with the given state values on pos..to (pos alone when to is null), merges the
     * NBT into its block entity and shows it.
     */
    public static void setBlock(final SceneBuilder scene, final Context context, final String blockId,
                                final Map<String, String> properties, final BlockPos pos, @Nullable final BlockPos to,
                                @Nullable final String snbt, final boolean spawnParticles, final boolean reDrawBlocks,
                                final String fadeIn, final int fadeTicks, final int layerStep, final boolean layered,
                                @Nullable final String linkName, final String fadeOut) {
        // A null to selects the single block at pos.
        final Selection selection = select(scene).fromTo(pos, to == null ? pos : to);
        // Every block in the box gets the same state.
        scene.world().setBlocks(selection, state(blockId, properties), spawnParticles);
        if (snbt != null) {
            // Bad SNBT throws before anything is shown.
            final CompoundTag data = parse(snbt);
            scene.world().modifyBlockEntityNBT(selection, BlockEntity.class, tag -> tag.merge(data), reDrawBlocks);
        }
        show(scene, context, selection, fadeIn, linkName);
    }

    /**
     * Sets the given state values on the blocks from..to and merges the NBT into their block entities.
     */
    public static void modifyBlockEntity(final SceneBuilder scene, final Map<String, String> properties, final String snbt,
                                         @Nullable final Boolean reDrawBlocks, final BlockPos from, final BlockPos to) {
        final Selection selection = select(scene).fromTo(from, to);
        // An empty map leaves block states as they are.
        if (!properties.isEmpty()) {
            scene.world().modifyBlocks(selection, state -> withProperties(state, properties), false);
        }
        // snbt is parsed on every call, so it must be a valid compound.
        final CompoundTag data = parse(snbt);
        // A null reDrawBlocks counts as false.
        scene.world().modifyBlockEntityNBT(selection, BlockEntity.class, tag -> tag.merge(data), Boolean.TRUE.equals(reDrawBlocks));
    }

    /**
     * One text, so one lang key of the scene, pointing at the given spot.
     */
    public static void showText(final SceneBuilder scene, final String text, final Vec3 pointAt, final int duration,
                                @Nullable final String color, final boolean placeNearTarget) {
        final TextElementBuilder builder = scene.overlay().showText(duration).text(text).pointAt(pointAt);
        if (color != null) {
            // An unknown colour name shows as white.
            builder.colored(palette(color));
        }
        if (placeNearTarget) {
            builder.placeNearTarget();
        }
    }

    /**
     * An input hint: "left" or "right" click, with the item (its SNBT going into the stack's custom
     * data) when one is named.
     */
    public static void showControls(final SceneBuilder scene, final Vec3 at, final String pointing, final int duration,
                                    final String click, @Nullable final String itemId, @Nullable final String itemSnbt,
                                    final boolean whileSneaking, final boolean whileCtrl) {
        // The pointing name is upper-cased to match the enum, so "down" finds DOWN. An unknown
        // name makes valueOf throw.
        final InputElementBuilder builder = scene.overlay()
                .showControls(at, Pointing.valueOf(pointing.toUpperCase(Locale.ROOT)), duration);
        // Any click value other than "left" or "right" adds no click.
        if ("left".equals(click)) {
            builder.leftClick();
        } else if ("right".equals(click)) {
            builder.rightClick();
        }
        if (itemId != null) {
            final ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(itemId)));
            if (itemSnbt != null) {
                // The parsed SNBT goes into the stack's custom data component, not into its other
                // components.
                stack.set(DataComponents.CUSTOM_DATA, CustomData.of(parse(itemSnbt)));
            }
            builder.withItem(stack);
        }
        if (whileSneaking) {
            builder.whileSneaking();
        }
        if (whileCtrl) {
            builder.whileCTRL();
        }
    }

    /**
     * Outlines the box from..to in the given colour.
     */
    public static void highlightSection(final SceneBuilder scene, final String color, final BlockPos from,
                                        final BlockPos to, final int duration) {
        // The from position doubles as the outline's slot.
        scene.overlay().showOutline(palette(color), from, select(scene).fromTo(from, to), duration);
    }

    private static SceneBuildingUtil.SelectionUtil select(final SceneBuilder scene) {
        return scene.getScene().getSceneBuildingUtil().select();
    }

    private static void show(final SceneBuilder scene, final Context context, final Selection selection,
                             final String fadeIn, @Nullable final String linkName) {
        // Names are matched lower-cased, so "Up" gives UP. An unknown name such as "sideways"
        // gives null, which falls back to DOWN.
        final Direction direction = Direction.byName(fadeIn.toLowerCase(Locale.ROOT));
        final Direction from = direction == null ? Direction.DOWN : direction;
        if (linkName != null) {
            // The independent section's link is stored under the name, replacing any earlier link
            // of that name.
            context.links.put(linkName, scene.world().showIndependentSection(selection, from));
        } else {
            scene.world().showSection(selection, from);
        }
        // Recorded whether or not the section is independent.
        context.shown.add(selection);
    }

    private static BlockState state(final String blockId, final Map<String, String> properties) {
        // An id without a namespace parses under minecraft. An unknown id falls back to the block
        // registry's default entry, air.
        return withProperties(BuiltInRegistries.BLOCK.get(ResourceLocation.parse(blockId)).defaultBlockState(), properties);
    }

    /**
     * Values for properties the block does not have, or that do not parse, are left out.
     */
    private static BlockState withProperties(BlockState state, final Map<String, String> properties) {
        for (Map.Entry<String, String> entry : properties.entrySet()) {
            // Looks the property up by its name in the block's own state definition.
            final Property<?> property = state.getBlock().getStateDefinition().getProperty(entry.getKey());
            if (property != null) {
                state = withValue(state, property, entry.getValue());
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(final BlockState state, final Property<T> property,
                                                                  final String value) {
        // "facing" = "north" sets NORTH; a value that does not parse yields an empty Optional and
        // keeps the state.
        return property.getValue(value).map(v -> state.setValue(property, v)).orElse(state);
    }

    private static CompoundTag parse(final String snbt) {
        try {
            return TagParser.parseTag(snbt);
        } catch (CommandSyntaxException e) {
            // Rethrows with the offending text, so a broken export fails when its scene is built.
            throw new IllegalArgumentException("Bad SNBT in a generated scene: " + snbt, e);
        }
    }

    private static PonderPalette palette(final String color) {
        for (PonderPalette palette : PonderPalette.values()) {
            // Matches regardless of case, so "red" finds RED.
            if (palette.name().equalsIgnoreCase(color)) {
                return palette;
            }
        }
        // An unknown name, such as a misspelt one, falls back to WHITE.
        return PonderPalette.WHITE;
    }
}
