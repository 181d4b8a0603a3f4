package committee.nova.avaritia_singularity_stress.content.wireless.frequency_card;

import committee.nova.avaritia_singularity_stress.content.wireless.IFrequencyBindable;
import committee.nova.avaritia_singularity_stress.init.registry.ModMenus;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Container menu for the wireless frequency card GUI.
 *
 * <p>Carries no items (the card reference is a simple {@link InteractionHand} re-fetched from the
 * player), so shift-click returns {@link ItemStack#EMPTY} and the menu is closed when the held
 * item is no longer a card, as checked by {@link #stillValid}.
 *
 * <p>All mutations go through {@link FrequencyCardPacket}; this container is read-only from the
 * client's point of view and merely mirrors the card's {@code CustomData} via {@link ContainerData},
 * which the server-side packet handler refreshes against a real menu instance.
 */
public class FrequencyCardMenu extends AbstractContainerMenu {

    /**
     * Layout:
     * [0]      active frequency
     * [1]      active visibility ordinal
     * [2..13]  six preset pairs: (frequency, visibility ordinal) for presets 0..5
     */
    public static final int DATA_SIZE = 2 + 6 * 2;
    public static final int PRESET_COUNT = 6;

    // ---- Layout ----
    public static final int TITLE_X = 67, TITLE_Y = 6;
    public static final int CARD_ICON_X = 80, CARD_ICON_Y = 32;
    public static final int INPUT_X = 49, INPUT_Y = 67, INPUT_W = 75, INPUT_H = 9;
    public static final int MODE_BUTTON_X = 130, MODE_BUTTON_Y = 65, MODE_BUTTON_W = 22, MODE_BUTTON_H = 13;
    public static final int MODE_TEXT_X = 131, MODE_TEXT_Y = 65;

    /** Preset rows: (x, y) of each save button, and below of each load button. */
    public static final int[][] PRESET_SAVE_BUTTONS = {
            {62, 86}, {62, 108}, {62, 130},      // left column
            {126, 86}, {126, 108}, {126, 130}    // right column
    };
    public static final int[][] PRESET_LOAD_BUTTONS = {
            {62, 97}, {62, 119}, {62, 141},
            {126, 97}, {126, 119}, {126, 141}
    };
    /** Top-left corner where each preset's channel label is drawn. */
    public static final int[][] PRESET_LABEL_POS = {
            {51, 89}, {51, 111}, {51, 133},
            {115, 89}, {115, 111}, {115, 133}
    };

    private final ContainerData data;
    private final InteractionHand hand;

    /** Client-side constructor reading the snapshot written by {@link #writeOpenData}. */
    public FrequencyCardMenu(int id, Inventory playerInventory, FriendlyByteBuf buf) {
        this(id, playerInventory, readOpenData(buf));
    }

    private FrequencyCardMenu(int id, Inventory playerInventory, OpenData open) {
        this(id, playerInventory, open.data(), open.hand());
    }

    /** Writes the full card snapshot the client needs to seed its {@link ContainerData} mirror. */
    public static void writeOpenData(FriendlyByteBuf buf, ItemStack card, InteractionHand hand) {
        buf.writeBoolean(hand == InteractionHand.OFF_HAND);
        buf.writeVarInt(WirelessFrequencyCardItem.getFrequency(card));
        buf.writeVarInt(WirelessFrequencyCardItem.getVisibility(card).ordinal());
        for (int i = 0; i < PRESET_COUNT; i++) {
            buf.writeVarInt(WirelessFrequencyCardItem.getPresetFrequency(card, i));
            buf.writeVarInt(WirelessFrequencyCardItem.getPresetVisibility(card, i).ordinal());
        }
    }

    private static OpenData readOpenData(FriendlyByteBuf buf) {
        InteractionHand hand = buf.readBoolean() ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND;
        SimpleContainerData data = new SimpleContainerData(DATA_SIZE);
        for (int i = 0; i < DATA_SIZE; i++) data.set(i, buf.readVarInt());
        return new OpenData(data, hand);
    }

    private record OpenData(ContainerData data, InteractionHand hand) {}

    private FrequencyCardMenu(int id, Inventory playerInventory, ContainerData data, InteractionHand hand) {
        super(ModMenus.WIRELESS_FREQUENCY_CARD.get(), id);
        this.data = data;
        this.hand = hand;
        addDataSlots(data);
    }

    /** Server-side card snapshot used by {@link WirelessFrequencyCardItem#use}. */
    public static FrequencyCardMenu server(int id, Inventory playerInventory, ItemStack card, InteractionHand hand) {
        SimpleContainerData data = new SimpleContainerData(DATA_SIZE);
        data.set(0, WirelessFrequencyCardItem.getFrequency(card));
        data.set(1, WirelessFrequencyCardItem.getVisibility(card).ordinal());
        for (int i = 0; i < PRESET_COUNT; i++) {
            data.set(2 + i * 2, WirelessFrequencyCardItem.getPresetFrequency(card, i));
            data.set(3 + i * 2, WirelessFrequencyCardItem.getPresetVisibility(card, i).ordinal());
        }
        return new FrequencyCardMenu(id, playerInventory, data, hand);
    }

    /** Called by the packet handler on the server after a change, and on the client for the mirror. */
    @Override
    public void setData(int id, int value) {
        super.setData(id, value);
        this.data.set(id, value);
    }

    private void addPlayerInventory(Inventory playerInventory) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(playerInventory, col, 8 + col * 18, 142));
    }

    public int getFrequency() { return data.get(0); }

    public IFrequencyBindable.ChannelVisibility getVisibility() {
        return IFrequencyBindable.ChannelVisibility.byIndex(data.get(1));
    }

    public int getPresetFrequency(int index) { return data.get(2 + index * 2); }

    public IFrequencyBindable.ChannelVisibility getPresetVisibility(int index) {
        return IFrequencyBindable.ChannelVisibility.byIndex(data.get(3 + index * 2));
    }

    public InteractionHand getHand() { return hand; }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        return player.getItemInHand(hand).getItem() instanceof WirelessFrequencyCardItem;
    }
}
