package committee.nova.avaritia_singularity_stress.init.client.screen;

import committee.nova.avaritia_singularity_stress.content.wireless.IFrequencyBindable;
import committee.nova.avaritia_singularity_stress.content.wireless.IWirelessConfigHolder;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessConfigMenu;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessConfigPacket;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessGuiKind;
import committee.nova.avaritia_singularity_stress.content.wireless.WirelessStatusView;
import committee.nova.avaritia_singularity_stress.content.wireless.frequency_card.WirelessFrequencyCardItem;
import committee.nova.avaritia_singularity_stress.init.registry.ModItems;
import committee.nova.avaritia_singularity_stress.init.registry.ModPackets;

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

import org.jetbrains.annotations.Nullable;

/**
 * The shared wireless configuration screen, driven by its {@link WirelessConfigMenu}: {@link #init()} reads the
 * {@link WirelessGuiKind} from the menu's holder and builds the controls for it.
 *
 * <p><b>Layout:</b> a digit-filtered frequency box with a visibility toggle button beside it, an apply-from-card
 * button, an external-output checkbox for item funnels, and a live status block in the upper area; kinds with
 * amounts get a send/receive limit field at the bottom.</p>
 */
public class WirelessConfigScreen extends AbstractContainerScreen<WirelessConfigMenu> {

    private static final ResourceLocation TEXTURE =
            ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", "textures/gui/machine/wireless_frequency_block.png");
    private static final int GUI_W = 176;
    private static final int GUI_H = 166;

    // ---- fixed layout, GUI-local coordinates ----
    private static final int TITLE_CX = 88;
    private static final int TITLE_Y = 6;
    /** Status block top and line spacing. */
    private static final int STATUS_X = 8, STATUS_Y = 19, STATUS_LINE = 10;
    // Row 1: the numeric frequency box beside the visibility button.
    private static final int FREQ_X = 49, FREQ_Y = 67, FREQ_W = 75, FREQ_H = 9;
    private static final int MODE_X = 139, MODE_Y = 65, MODE_W = 22, MODE_H = 13;
    private static final int APPLY_X = 8, APPLY_Y = 86, APPLY_W = 78, APPLY_H = 14;
    /** Right slot of the apply row: the external output checkbox. */
    private static final int EXT_X = 90, EXT_Y = 86, EXT_W = 78, EXT_H = 14;
    /** Row 2: the send/receive limit field, beside its label. */
    private static final int AMOUNT_Y = 150, AMOUNT_W = 44, AMOUNT_H = 12, AMOUNT_LABEL_Y = 152;
    private static final int LABEL1_X = 46, FIELD1_X = 86;
    /** Amount fields hold up to 9 digits. */
    private static final int AMOUNT_MAX_LENGTH = 9;
    private static final int AMOUNT_MAX_VALUE = 999_999_999;

    // ---- widgets and synced defaults ----
    @Nullable private EditBox frequencyField;
    /** {@code EditBox} backing the limit amount. Null when the kind has no amounts. */
    @Nullable private EditBox amount1Field;
    @Nullable private Button visibilityButton;
    @Nullable private Button externalOutputButton;
    private WirelessGuiKind kind = WirelessGuiKind.ITEM_FUNNEL;
    private boolean outputSide;
    private IFrequencyBindable.ChannelVisibility visibility = IFrequencyBindable.ChannelVisibility.PRIVATE;
    /** Live status from the holder. Null until the first sync. */
    @Nullable private WirelessStatusView statusView;
    /** Guards our own {@code setValue} calls from looping back into the responder. */
    private boolean syncing;
    // Last synced or submitted values; syncFromHolder only updates the controls on real changes.
    private int knownFrequency = Integer.MIN_VALUE;
    /**
     * Starts at 0, so a holder amount of 0 never triggers setValue on the first sync; the field
     * stays empty, which is how 0 is shown anyway.
     */
    private int knownAmount1;
    private int knownAmount2;
    private int knownVisibility = -1;
    private boolean knownExternalOutput;

    public WirelessConfigScreen(WirelessConfigMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.imageWidth = GUI_W;
        this.imageHeight = GUI_H;
        // Move the inventory label off-image.
        this.inventoryLabelX = -1000;
        this.inventoryLabelY = -1000;
    }

    @Override
    protected void init() {
        super.init();
        // The holder decides the GUI kind and side, which select the controls built below.
        IWirelessConfigHolder holder = holder();
        // If no holder resolves, the defaults stay: an item funnel on the input side.
        if (holder != null) {
            this.kind = holder.guiKind();
            this.outputSide = holder.guiOutputSide();
        }
        // The frequency box is unbordered with white text; the amount field keeps its border.
        this.frequencyField = numericField(FREQ_X, FREQ_Y, FREQ_W, FREQ_H, 4, false);
        if (kind.hasAmounts()) {
            this.amount1Field = numericField(FIELD1_X, AMOUNT_Y, AMOUNT_W, AMOUNT_H, AMOUNT_MAX_LENGTH, true);
        }
        this.visibilityButton = this.addRenderableWidget(new SpriteButton(this.font, this.leftPos + MODE_X, this.topPos + MODE_Y,
                MODE_W, MODE_H, visibilityLabel(this.visibility),
                b -> submit(submitFrequency(), this.nextVisibility().ordinal(), submitAmount1(), submitAmount2(), this.knownExternalOutput)));
        this.addRenderableWidget(new SpriteButton(this.font, this.leftPos + APPLY_X, this.topPos + APPLY_Y, APPLY_W, APPLY_H,
                label("gui.avaritia_singularity_stress.wireless.apply_card"), b -> applyFromCard()));
        if (kind == WirelessGuiKind.ITEM_FUNNEL) {
            externalOutputButton = this.addRenderableWidget(new SpriteCheckBox(this.font, this.leftPos + EXT_X, this.topPos + EXT_Y,
                    EXT_W, EXT_H, () -> knownExternalOutput,
                    label("gui.avaritia_singularity_stress.wireless.external_output"),
                    b -> toggleExternalOutput()));
        }
        // A resize runs init again with new, empty fields, so the values they show are synced anew.
        knownFrequency = Integer.MIN_VALUE;
        knownAmount1 = 0;
        syncFromHolder();
    }

    /** Build one numeric-only field: {@code bordered=true} for the limit field, {@code false} for the
        frequency box, which draws white text without a border. */
    private EditBox numericField(int x, int y, int w, int h, int maxLength, boolean bordered) {
        EditBox box = new EditBox(this.font, this.leftPos + x, this.topPos + y, w, h, Component.empty());
        box.setMaxLength(maxLength);
        // Digits-only: reject non-digit input at the widget level.
        box.setFilter(s -> s.isEmpty() || s.chars().allMatch(Character::isDigit));
        if (!bordered) {
            box.setBordered(false);
            box.setTextColor(0xFFFFFF);
        }
        box.setResponder(s -> onFieldChanged());
        addRenderableWidget(box);
        return box;
    }

    // =====================  input capture (field -> packet)  =====================

    /** Any text edit re-submits the current field values, unless the edit came from a sync. */
    private void onFieldChanged() {
        if (syncing) {
            return;
        }
        submit(submitFrequency(), visibility.ordinal(), submitAmount1(), submitAmount2(), knownExternalOutput);
    }

    /** The frequency field's effective value: empty or unparseable reads as the unset frequency (-1),
        larger values are capped at 9999. */
    private int submitFrequency() {
        return readField(frequencyField, IFrequencyBindable.NO_FREQUENCY, IFrequencyBindable.MAX_FREQUENCY);
    }

    /** The limit field's value, empty meaning 0; without a field the last known amount is kept. */
    private int submitAmount1() {
        // Kinds without amounts have no field; the synced amount is sent back unchanged so a
        // packet from this screen does not reset it.
        return amount1Field == null ? Math.max(0, knownAmount1) : readField(amount1Field, 0, AMOUNT_MAX_VALUE);
    }

    private int submitAmount2() {
        // No control edits this amount, so every packet carries the last synced value back,
        // floored at 0.
        return Math.max(0, knownAmount2);
    }

    private IFrequencyBindable.ChannelVisibility nextVisibility() {
        return visibility == IFrequencyBindable.ChannelVisibility.PRIVATE
                ? IFrequencyBindable.ChannelVisibility.PUBLIC
                : IFrequencyBindable.ChannelVisibility.PRIVATE;
    }

    /** Non-empty field value, clamped to {@code max}; the fallback for a missing, empty or unparseable field. */
    private static int readField(@Nullable EditBox field, int emptyFallback, int max) {
        if (field == null) {
            return emptyFallback;
        }
        String raw = field.getValue();
        if (raw.isEmpty()) {
            return emptyFallback;
        }
        try {
            return Math.min(Integer.parseInt(raw), max);
        } catch (NumberFormatException e) {
            return emptyFallback;
        }
    }

    /**
     * Skips the packet when every value equals the last synced or submitted one, so repeated
     * responder calls with identical text send nothing. The known values are updated before
     * sending, so the next sync only touches a control once the holder reports something different
     * from what was submitted.
     */
    private void submit(int frequency, int visibilityOrdinal, int amount1Value, int amount2Value, boolean external) {
        if (frequency == knownFrequency && visibilityOrdinal == knownVisibility
                && amount1Value == knownAmount1 && amount2Value == knownAmount2
                && external == knownExternalOutput) {
            return; // no change — nothing to send
        }
        knownFrequency = frequency;
        knownVisibility = visibilityOrdinal;
        knownAmount1 = amount1Value;
        knownAmount2 = amount2Value;
        knownExternalOutput = external;
        // The server-bound ordinal is converted back so the local visibility and the next toggle
        // both start from the submitted value.
        visibility = IFrequencyBindable.ChannelVisibility.byIndex(visibilityOrdinal);
        if (visibilityButton != null) {
            visibilityButton.setMessage(visibilityLabel(visibility));
        }
        ModPackets.sendToServer(new WirelessConfigPacket(menu.getTargetPos(), frequency, visibilityOrdinal,
                amount1Value, amount2Value, external));
    }

    private void toggleExternalOutput() {
        submit(submitFrequency(), visibility.ordinal(), submitAmount1(), submitAmount2(), !knownExternalOutput);
    }

    private void applyFromCard() {
        if (minecraft == null || minecraft.player == null) {
            return;
        }
        ItemStack held = minecraft.player.getMainHandItem();
        if (!held.is(ModItems.WIRELESS_FREQUENCY_CARD.get())) {
            held = minecraft.player.getOffhandItem();
        }
        if (!held.is(ModItems.WIRELESS_FREQUENCY_CARD.get())) {
            minecraft.player.displayClientMessage(
                    Component.translatable("gui.avaritia_singularity_stress.wireless.apply_card.no_card").withStyle(ChatFormatting.RED), true);
            return;
        }
        int frequency = WirelessFrequencyCardItem.getFrequency(held);
        // A card read of -1 means no frequency is set, the same unset value used by the frequency
        // box.
        if (frequency == IFrequencyBindable.NO_FREQUENCY) {
            minecraft.player.displayClientMessage(
                    Component.translatable("gui.avaritia_singularity_stress.wireless.apply_card.unset").withStyle(ChatFormatting.RED), true);
            return;
        }
        IFrequencyBindable.ChannelVisibility cardVisibility = WirelessFrequencyCardItem.getVisibility(held);
        // The field is filled under the syncing flag so its responder does not send a packet with
        // the old visibility; the card's frequency and visibility then go out together in the
        // single submit below.
        syncing = true;
        try {
            if (frequencyField != null) {
                frequencyField.setValue(String.valueOf(frequency));
            }
        } finally {
            syncing = false;
        }
        submit(frequency, cardVisibility.ordinal(), submitAmount1(), submitAmount2(), knownExternalOutput);
        minecraft.player.displayClientMessage(
                Component.translatable("gui.avaritia_singularity_stress.wireless.apply_card.done", frequency)
                        .withStyle(ChatFormatting.GREEN), true);
    }

    // =====================  holder data & sync  =====================

    /** The holder behind the menu, resolved against the client level. */
    @Nullable
    private IWirelessConfigHolder holder() {
        // With no client level, null is passed to menu.holder, and a null result makes callers
        // skip their work.
        return menu.holder(minecraft == null ? null : minecraft.level);
    }

    /** Pull the holder's current values into the controls and update only what actually changed. */
    private void syncFromHolder() {
        IWirelessConfigHolder holder = holder();
        if (holder == null) {
            return;
        }
        int freq = holder.getFrequency();
        int amount1 = holder.getPrimaryAmount();
        int amount2 = holder.getSecondaryAmount();
        IFrequencyBindable.ChannelVisibility holderVisibility = holder.getVisibility();
        boolean external = holder.isExternalOutput();
        statusView = holder.statusView();
        // setValue fires the responder; without this flag every sync would echo the holder's
        // values straight back as a new packet.
        syncing = true;
        try {
            // A field being typed in is left as it is: the holder may not have the submitted value
            // yet, and its old one would undo the typing.
            if (freq != knownFrequency && (frequencyField == null || !frequencyField.isFocused())) {
                knownFrequency = freq;
                if (frequencyField != null) {
                    // The unset frequency -1 is shown as an empty box; submitFrequency reads an
                    // empty box back as -1, so the two map onto each other.
                    frequencyField.setValue(freq == IFrequencyBindable.NO_FREQUENCY ? "" : String.valueOf(freq));
                }
            }
            if (amount1 != knownAmount1 && (amount1Field == null || !amount1Field.isFocused())) {
                knownAmount1 = amount1;
                if (amount1Field != null) {
                    // A zero limit is shown as an empty field, and readField turns an empty field
                    // back into 0.
                    amount1Field.setValue(amount1 == 0 ? "" : String.valueOf(amount1));
                }
            }
            if (amount2 != knownAmount2) {
                knownAmount2 = amount2;
            }
            if (holderVisibility.ordinal() != knownVisibility) {
                knownVisibility = holderVisibility.ordinal();
                visibility = holderVisibility;
                if (visibilityButton != null) {
                    visibilityButton.setMessage(visibilityLabel(holderVisibility));
                }
            }
            if (external != knownExternalOutput) {
                knownExternalOutput = external;
            }
        } finally {
            syncing = false;
        }
    }

    private static Component visibilityLabel(IFrequencyBindable.ChannelVisibility candidate) {
        return Component.translatable("gui.avaritia_singularity_stress.visibility."
                + candidate.name().toLowerCase(Locale.ROOT));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Runs every tick; the known-value checks keep this to comparisons unless the holder
        // actually changed.
        syncFromHolder();
    }

    // =====================  rendering  =====================

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        // The last two arguments give the texture sheet size as 256x256; only the 176x166 corner
        // is drawn.
        guiGraphics.blit(TEXTURE, this.leftPos, this.topPos, 0, 0, this.imageWidth, this.imageHeight, 256, 256);
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Label coordinates are GUI-local. TITLE_CX is half of GUI_W, so this centers the title.
        guiGraphics.drawString(this.font, this.title, TITLE_CX - this.font.width(this.title) / 2, TITLE_Y, 0xFFFFFF, false);
        renderStatus(guiGraphics);
        if (!kind.hasAmounts()) {
            return; // no limit field, so no limit label
        }
        // The limit label reads "send" on the output side and "receive" otherwise.
        guiGraphics.drawString(this.font, label(amountLoc()), LABEL1_X, AMOUNT_LABEL_Y, 0xFFFFFF, false);
    }

    // =====================  live status block  =====================

    /** Translation key of the limit label for this side. */
    private String amountLoc() {
        return outputSide ? "gui.avaritia_singularity_stress.wireless.send_limit"
                : "gui.avaritia_singularity_stress.wireless.receive_limit";
    }

    /** The peer line: a negative count shows {@code peers_pending} in gray, zero shows {@code peers_none} in orange
        with the range, otherwise {@code peers_targets} (output side) or {@code peers_sources} in green with count and range. */
    private void renderPeerLine(GuiGraphics guiGraphics, WirelessStatusView view, int y) {
        int candidates = view.peerCandidates();
        // The range is rounded to a whole number for display, for example 15.6 shows as 16.
        String rangeText = String.valueOf(Math.round(view.range()));
        Component line;
        int color;
        // A negative count means the peer scan has not produced a result yet.
        if (candidates < 0) {
            line = label("gui.avaritia_singularity_stress.wireless.peers_pending");
            color = 0xAAAAAA;
        } else if (candidates == 0) {
            line = label("gui.avaritia_singularity_stress.wireless.peers_none", rangeText);
            color = 0xFFAA00;
        } else {
            line = label(outputSide ? "gui.avaritia_singularity_stress.wireless.peers_targets"
                            : "gui.avaritia_singularity_stress.wireless.peers_sources",
                    String.valueOf(candidates), rangeText);
            color = 0x55FF55;
        }
        guiGraphics.drawString(this.font, line, STATUS_X, y, color, false);
    }

    private void renderStatus(GuiGraphics guiGraphics) {
        WirelessStatusView view = statusView;
        if (view == null) {
            // Until the holder has been seen, there is nothing to show, and the block stays blank.
            return; // first sync not arrived yet
        }
        int y = STATUS_Y;
        guiGraphics.drawString(this.font, label("gui.avaritia_singularity_stress.wireless.status_line",
                label("avaritia_singularity_stress.wireless.status." + view.statusKey())),
                STATUS_X, y, statusColor(view), false);
        y += STATUS_LINE;
        guiGraphics.drawString(this.font, label("gui.avaritia_singularity_stress.wireless.bridge_flow",
                su(view.bridgeSu())), STATUS_X, y, 0x55FFFF, false);
        y += STATUS_LINE;
        guiGraphics.drawString(this.font, label("gui.avaritia_singularity_stress.wireless.net_line",
                su(view.capacity()), su(view.stress()), su(view.idle())), STATUS_X, y, 0xAAAAAA, false);
        y += STATUS_LINE;
        renderPeerLine(guiGraphics, view, y);
    }

    private static int statusColor(WirelessStatusView view) {
        return switch (view.statusKey()) {
            case "sending", "receiving" -> 0x55FF55;
            case "unbound" -> 0xFF5555;
            case "pending" -> 0xAAAAAA;
            // Any other status key, including ones added later, falls back to orange.
            default -> 0xFFAA00;
        };
    }

    /**
     * Compact stress units, for example 2,500 gives "2.5k", 42.7 gives "43" and 3.14 gives "3.1".
     * The magnitude check uses the absolute value so negative values are scaled the same way.
     */
    private static String su(float value) {
        float abs = Math.abs(value);
        if (abs >= 1_000_000.0f) {
            return String.format(Locale.ROOT, "%.1fM", value / 1_000_000.0f);
        }
        if (abs >= 1_000.0f) {
            return String.format(Locale.ROOT, "%.1fk", value / 1_000.0f);
        }
        if (abs >= 10.0f) {
            return String.format(Locale.ROOT, "%.0f", value);
        }
        return String.format(Locale.ROOT, "%.1f", value);
    }

    private static Component label(String key) {
        return Component.translatable(key);
    }

    private static Component label(String key, Object... args) {
        return Component.translatable(key, args);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        this.renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
