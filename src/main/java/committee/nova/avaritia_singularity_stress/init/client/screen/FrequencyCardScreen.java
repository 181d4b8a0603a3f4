/*
 * Edits the frequency card held in the menu's hand. Each user action becomes a FrequencyCardPacket
 * tagged with that hand's ordinal and sent to the server; the screen never writes the menu itself.
 * Values come back through the menu, and syncFromServer copies them into the text field and mode
 * button on init and on every container tick. knownFrequency and knownVisibility are shared by the
 * typing path and the sync path, so a value already sent or already shown is neither re-sent nor
 * re-applied. Preset save and load go by index, and the load tooltips read the menu's stored
 * preset frequency.
 */
package committee.nova.avaritia_singularity_stress.init.client.screen;

import committee.nova.avaritia_singularity_stress.content.wireless.IFrequencyBindable;
import committee.nova.avaritia_singularity_stress.content.wireless.frequency_card.FrequencyCardMenu;
import committee.nova.avaritia_singularity_stress.content.wireless.frequency_card.FrequencyCardPacket;
import committee.nova.avaritia_singularity_stress.init.registry.ModPackets;

import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * GUI for the frequency card; the panel is 176x166.
 * <p>
 * Lays out the frequency text input (0..9999), the target mode toggle (private/public) and six preset
 * save and load buttons laid out in two columns of three.
 */
public class FrequencyCardScreen extends AbstractContainerScreen<FrequencyCardMenu> {

    /**
     * Sampled as a 256x256 sheet in renderBg, of which only the top-left 176x166 region is drawn.
     */
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "avaritia_singularity_stress", "textures/gui/machine/wireless_frequency_card.png");

    private static final int GUI_W = 176;
    private static final int GUI_H = 166;
    private static final int TITLE_X = 67;
    private static final int TITLE_Y = 6;
    /** Where the held card item is drawn. */
    private static final int ICON_X = 80;
    private static final int ICON_Y = 32;
    /** Frequency input bounds in content coords. */
    private static final int INPUT_X = 49;
    private static final int INPUT_Y = 67;
    private static final int INPUT_W = 75;
    private static final int INPUT_H = 9;
    /** Visibility toggle button bounds. */
    private static final int MODE_BTN_X = 130;
    private static final int MODE_BTN_Y = 65;
    private static final int MODE_BTN_W = 22;
    private static final int MODE_BTN_H = 13;
    /** Per-preset label, save and load button top-left positions in content coords. */
    private static final int[][] PRESET_LABEL_POS = {
            {51, 90}, {115, 90},
            {51, 112}, {115, 112},
            {51, 134}, {115, 134}
    };
    private static final int[][] PRESET_SAVE_POS = {
            {62, 86}, {126, 86},
            {62, 108}, {126, 108},
            {62, 130}, {126, 130}
    };
    private static final int[][] PRESET_LOAD_POS = {
            {62, 97}, {126, 97},
            {62, 119}, {126, 119},
            {62, 141}, {126, 141}
    };
    /**
     * Drives every preset loop and sizes the button arrays, so it must not exceed the length of
     * the three position arrays.
     */
    private static final int PRESET_COUNT = 6;

    private EditBox frequencyField;
    private Button modeButton;
    private Button[] saveButtons;
    private Button[] loadButtons;

    /** Last frequency knowingly sent/known from the server;
     * the EditBox responder fires on every programmatic setValue too,
     * so this guards against sending the same value repeatedly. */
    private int knownFrequency = Integer.MIN_VALUE;
    /**
     * Ordinal of the last visibility applied. -1 matches no ordinal, so the first syncFromServer
     * call always updates the widgets.
     */
    private int knownVisibility = -1;

    public FrequencyCardScreen(FrequencyCardMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = GUI_W;
        this.imageHeight = GUI_H;
        // Move the default inventory label off-screen.
        this.inventoryLabelX = -1000;
        this.inventoryLabelY = -1000;
    }

    @Override
    protected void init() {
        super.init();

        // leftPos and topPos are only set by super.init(), so widgets must be built after it.
        frequencyField = new EditBox(font, leftPos + INPUT_X, topPos + INPUT_Y, INPUT_W, INPUT_H,
                Component.empty());
        // With the digit-only filter below, the text is limited to 0..9999 in form; "0042" still
        // parses to 42.
        frequencyField.setMaxLength(4);
        frequencyField.setFilter(s -> s.isEmpty() || s.chars().allMatch(Character::isDigit));
        // Drawn without the vanilla border.
        frequencyField.setBordered(false);
        frequencyField.setTextColor(0xFFFFFF);
        // syncFromServer sets knownFrequency before calling setValue, so the echoed responder call
        // sees an equal value and sends nothing.
        frequencyField.setResponder(this::onFrequencyTyped);
        addRenderableWidget(frequencyField);

        modeButton = new SpriteButton(font, leftPos + MODE_BTN_X, topPos + MODE_BTN_Y, MODE_BTN_W, MODE_BTN_H, modeLabel(menu.getVisibility()),
                b -> {
                    // The next state is taken from the menu, not the button. The label changes
                    // only after the server's value reaches the menu and the next sync runs.
                    var next = menu.getVisibility() == IFrequencyBindable.ChannelVisibility.PRIVATE
                            ? IFrequencyBindable.ChannelVisibility.PUBLIC
                            : IFrequencyBindable.ChannelVisibility.PRIVATE;
                    ModPackets.sendToServer(new FrequencyCardPacket(menu.getHand().ordinal(),
                            FrequencyCardPacket.Action.SET_VISIBILITY, next.ordinal()));
                });
        addRenderableWidget(modeButton);

        saveButtons = new Button[PRESET_COUNT];
        loadButtons = new Button[PRESET_COUNT];
        for (int i = 0; i < PRESET_COUNT; i++) {
            // Copies the loop index because the lambdas below need an effectively final value.
            final int idx = i;
            // Save and load buttons are 7x7 with empty text; the preset number and the tooltips in
            // render explain them.
            saveButtons[i] = Button.builder(Component.empty(),
                    b -> ModPackets.sendToServer(new FrequencyCardPacket(menu.getHand().ordinal(),
                            FrequencyCardPacket.Action.SAVE_PRESET, idx)))
                    .bounds(leftPos + PRESET_SAVE_POS[i][0], topPos + PRESET_SAVE_POS[i][1], 7, 7).build();
            addRenderableWidget(saveButtons[i]);

            loadButtons[i] = Button.builder(Component.empty(),
                    b -> ModPackets.sendToServer(new FrequencyCardPacket(menu.getHand().ordinal(),
                            FrequencyCardPacket.Action.LOAD_PRESET, idx)))
                    .bounds(leftPos + PRESET_LOAD_POS[i][0], topPos + PRESET_LOAD_POS[i][1], 7, 7).build();
            addRenderableWidget(loadButtons[i]);
        }

        // Fills the field and mode label from the menu right away instead of waiting for the first
        // tick.
        syncFromServer();
    }

    private static Component modeLabel(IFrequencyBindable.ChannelVisibility visibility) {
        // Built from the lower-cased enum name, e.g. PRIVATE gives "...visibility.private".
        // Locale.ROOT keeps that independent of the user's locale.
        return Component.translatable("gui.avaritia_singularity_stress.visibility."
                + visibility.name().toLowerCase(Locale.ROOT));
    }

    private void onFrequencyTyped(String value) {
        if (value.isEmpty()) return; // keep local text; server untouched until a value arrives
        final int frequency;
        try {
            // The filter already admits only digits, but the parse is still guarded so a bad
            // string returns quietly.
            frequency = Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return;
        }
        // Out-of-range values are dropped without a packet, and the field keeps the typed text.
        if (frequency < 0 || frequency > IFrequencyBindable.MAX_FREQUENCY) return;
        if (frequency == knownFrequency) return;
        // Recorded before sending, so further responder calls with the same number do not send
        // again.
        knownFrequency = frequency;
        ModPackets.sendToServer(new FrequencyCardPacket(menu.getHand().ordinal(),
                FrequencyCardPacket.Action.SET_FREQUENCY, frequency));
    }

    private void syncFromServer() {
        int frequency = menu.getFrequency();
        int visibility = menu.getVisibility().ordinal();
        // Returning early when nothing changed keeps each tick from overwriting the field while
        // the player types. A typed 12 that the server echoes back already equals knownFrequency.
        if (frequency == knownFrequency && visibility == knownVisibility) return;
        knownFrequency = frequency;
        knownVisibility = visibility;

        if (frequencyField != null) {
            // NO_FREQUENCY shows as an empty field; onFrequencyTyped then ignores that empty echo.
            String text = frequency == IFrequencyBindable.NO_FREQUENCY ? "" : String.valueOf(frequency);
            // Only replaces the text when it differs, so a field that already matches is left
            // alone.
            if (!text.equals(frequencyField.getValue())) {
                frequencyField.setValue(text);
            }
        }
        if (modeButton != null) {
            modeButton.setMessage(modeLabel(menu.getVisibility()));
        }
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Pick up frequency/visibility changes from the server.
        syncFromServer();
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        // Texture size is passed as 256x256 so the UVs map one pixel to one pixel.
        g.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight, 256, 256);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // renderLabels draws in panel-relative coordinates, so the title offsets are not added to
        // leftPos/topPos.
        g.drawString(font, this.title, TITLE_X, TITLE_Y, 0xFFFFFF, false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // The slot is purely visual: draw the held card item over it.
        var held = minecraft != null && minecraft.player != null
                ? minecraft.player.getItemInHand(menu.getHand())
                : ItemStack.EMPTY;
        if (!held.isEmpty()) {
            g.renderItem(held, leftPos + ICON_X, topPos + ICON_Y);
        }
        // Preset indices (1..6) next to each preset's buttons.
        for (int i = 0; i < PRESET_COUNT; i++) {
            int[] pos = PRESET_LABEL_POS[i];
            // render is not translated like renderLabels, so leftPos/topPos are added here.
            g.drawString(font, String.valueOf(i + 1),
                    leftPos + pos[0], topPos + pos[1], 0xFFFFFF, false);
        }
        // Tooltip over whichever preset button is hovered.
        for (int i = 0; i < PRESET_COUNT; i++) {
            var saveBtn = saveButtons[i];
            if (saveBtn != null && saveBtn.isHovered()) {
                Component text = Component.translatable("gui.avaritia_singularity_stress.preset.save", i + 1)
                        .withStyle(ChatFormatting.YELLOW);
                g.renderComponentTooltip(font, List.of(text), mouseX, mouseY);
            }
            var loadBtn = loadButtons[i];
            if (loadBtn != null && loadBtn.isHovered()) {
                // A preset equal to NO_FREQUENCY shows the grey "empty" text; otherwise the stored
                // frequency is shown in green.
                int presetFreq = menu.getPresetFrequency(i);
                Component text = presetFreq == IFrequencyBindable.NO_FREQUENCY
                        ? Component.translatable("gui.avaritia_singularity_stress.preset.empty")
                        .withStyle(ChatFormatting.GRAY)
                        : Component.translatable("gui.avaritia_singularity_stress.preset.load", presetFreq)
                        .withStyle(ChatFormatting.GREEN);
                g.renderComponentTooltip(font, List.of(text), mouseX, mouseY);
            }
        }
        // Runs last so the container's own tooltips draw above everything else.
        renderTooltip(g, mouseX, mouseY);
    }
}
