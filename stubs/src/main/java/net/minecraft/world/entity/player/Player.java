// Stand-in for Minecraft: a player with an inventory, attributes and menus (NeoForge's openMenu with extra data included).
package net.minecraft.world.entity.player;

import io.netty.buffer.Unpooled;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;
import java.util.function.Consumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerSynchronizer;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu = new InventoryMenu(inventory, this);
    public AbstractContainerMenu containerMenu = inventoryMenu;
    private int containerCounter;

    protected Player(Level level, BlockPos pos, float yRot) {
        super(level);
        setPos(pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5);
        setYRot(yRot);
    }

    public abstract boolean isCreative();
    @Override public abstract boolean isSpectator();

    public Inventory getInventory() { return inventory; }

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.ordinal() - 2);
        };
    }

    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.items.set(inventory.selected, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - 2, stack);
        }
    }

    public boolean isSecondaryUseActive() { return isShiftKeyDown(); }
    /**
     * The eye sits a fixed 1.62 above the feet in this stub, whatever the pose, while Minecraft
     * uses the eye height of the current pose, which is lower when crouching.
     */
    public Vec3 getEyePosition() { return position().add(0, 1.62, 0); }
    public double blockInteractionRange() { return getAttributeValue(Attributes.BLOCK_INTERACTION_RANGE); }

    public boolean canInteractWithBlock(BlockPos pos, double extra) {
        double range = blockInteractionRange() + extra;
        return new AABB(pos).distanceToSqr(getEyePosition()) < range * range;
    }

    /** The messages shown to this player (chat and action bar), oldest first. */
    public final List<Component> shownMessages = new ArrayList<>();

    /**
     * Only records the message and ignores actionBar, unlike Minecraft, where the message is shown
     * in chat or over the hotbar.
     */
    public void displayClientMessage(Component message, boolean actionBar) { shownMessages.add(message); }

    /**
     * includeThrower is ignored and the item gets no throw motion in this stub, unlike Minecraft.
     */
    @Nullable public ItemEntity drop(ItemStack stack, boolean includeThrower) {
        if (stack.isEmpty()) return null;
        ItemEntity entity = new ItemEntity(level(), getX(), getEyePosition().y - 0.3, getZ(), stack);
        entity.setPickUpDelay(40);
        level().addFreshEntity(entity);
        return entity;
    }

    /** Closes a menu that is no longer valid and sends menu changes to the client's copy. */
    @Override public void tick() {
        // No entity tick runs beyond these menu steps, unlike Minecraft's Player.tick.
        if (!level().isClientSide && containerMenu != inventoryMenu && !containerMenu.stillValid(this)) closeContainer();
        containerMenu.broadcastChanges();
    }

    /**
     * Makes the server menu, then plays the client: builds the client menu from the same buffer
     * through the menu type's factory and opens the screen registered for that type.
     */
    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null || level().isClientSide) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
        extraDataWriter.accept(buf);
        openClientScreen(menu.getType(), menu, provider.getDisplayName(), buf);
        return OptionalInt.of(containerCounter);
    }

    private <T extends AbstractContainerMenu> void openClientScreen(MenuType<T> type, AbstractContainerMenu server, Component title, RegistryFriendlyByteBuf buf) {
        Minecraft mc = Minecraft.getInstance();
        MenuScreens.getScreenFactory(type, mc, server.containerId, title).ifPresent(factory -> {
            T client = type.create(server.containerId, inventory, buf);
            server.setSynchronizer(new ContainerSynchronizer() {
                @Override public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) { client.setItem(slot, 0, stack); }
                @Override public void sendDataChange(AbstractContainerMenu menu, int id, int value) { client.setData(id, value); }
            });
            server.broadcastChanges();
            mc.setScreen(factory.create(client, inventory, title));
        });
    }

    public void closeContainer() {
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen != null) mc.setScreen(null);
    }
}
