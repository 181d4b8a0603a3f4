/*
 * While the grip is held, it gives the player extra reach and combat attribute bonuses and spends
 * backtank air for each action, falling back to its own durability. A per-tick handler works out
 * the wanted state from both hands and compares it with marker keys in the player's persistent
 * NBT. It adds or removes transient modifiers only when the two differ. The markers also let the
 * login handler reapply the transient modifiers, since those are not saved with the player. Break,
 * place and attack events all go through findAndDamage, which picks the hand holding the grip and
 * calls consumeHalfAir; leftover fractional air is carried between actions in persistent NBT.
 */
package committee.nova.avaritia_singularity_stress.content.equipment.extendoGrip;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;
import com.simibubi.create.content.equipment.armor.BacktankUtil;
import com.simibubi.create.foundation.item.render.SimpleCustomRenderer;
import com.simibubi.create.infrastructure.config.AllConfigs;

import committee.nova.avaritia_singularity_stress.init.client.renderer.NeutronExtendoGripItemRenderer;
import committee.nova.avaritia_singularity_stress.init.registry.ModItems;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LevelReader;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.api.distmarker.OnlyIn;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

/**
 * While held (main, off, or both):
 * <ul>
 *   <li>Both hands: +10 block and entity reach.</li>
 *   <li>Single hand: +6 block and entity reach.</li>
 *   <li>Either hand: multiplied attack damage, attack speed and block break speed.</li>
 *   <li>Each block break, place or attack draws air from a backtank; without one, the grip takes durability damage.</li>
 * </ul>
 */
@EventBusSubscriber(modid = "avaritia_singularity_stress")
public class NeutronExtendoGripItem extends Item {
    /**
     * Passed to the item properties in the constructor as the grip's durability.
     */
    public static final int MAX_DAMAGE = 2000;

    /**
     * Persistent-data keys whose presence records that the matching modifier set is currently
     * applied to the player.
     */
    private static final String SINGLE_RANGE_MARKER = "neutronExtendoSingleRange";
    private static final String DUAL_RANGE_MARKER = "neutronExtendoDualRange";
    private static final String COMBAT_MARKER = "neutronExtendoCombat";
    /**
     * Stores the undrawn remainder of air between uses, so integer division loses nothing over
     * time.
     */
    private static final String AIR_REMAINDER = "neutronExtendoAirRemainder";

    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("avaritia_singularity_stress", path);
    }

    private static AttributeModifier addValueModifier(String path, double amount) {
        return new AttributeModifier(id(path), amount, AttributeModifier.Operation.ADD_VALUE);
    }

    private static AttributeModifier multipliedModifier(String path, double amount) {
        return new AttributeModifier(id(path), amount, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
    }

    /**
     * Modifiers keep fixed ids, so removeAttributeModifiers finds exactly the entries that were
     * added.
     */
    private static final AttributeModifier SINGLE_BLOCK_RANGE = addValueModifier("neutron_single_block_range", 6.0);
    private static final AttributeModifier SINGLE_ENTITY_RANGE = addValueModifier("neutron_single_entity_range", 6.0);
    private static final AttributeModifier DUAL_BLOCK_RANGE = addValueModifier("neutron_dual_block_range", 10.0);
    private static final AttributeModifier DUAL_ENTITY_RANGE = addValueModifier("neutron_dual_entity_range", 10.0);
    /**
     * ADD_MULTIPLIED_TOTAL multiplies the final value by 1 + amount, so 1.0 doubles attack damage
     * and break speed (e.g. 4 to 8), and 0.5 raises attack speed by half.
     */
    private static final AttributeModifier ATTACK_DAMAGE = multipliedModifier("neutron_attack_damage", 1.0);
    private static final AttributeModifier ATTACK_SPEED = multipliedModifier("neutron_attack_speed", 0.5);
    private static final AttributeModifier BLOCK_BREAK_SPEED = multipliedModifier("neutron_block_break_speed", 1.0);

    /**
     * The single and dual sets touch the same two attributes but are never active together, so
     * reach is +6 or +10, never +16.
     */
    private static final Multimap<Holder<Attribute>, AttributeModifier> SINGLE_RANGE_MODIFIERS = ImmutableMultimap.<Holder<Attribute>, AttributeModifier>builder()
            .put(Attributes.BLOCK_INTERACTION_RANGE, SINGLE_BLOCK_RANGE)
            .put(Attributes.ENTITY_INTERACTION_RANGE, SINGLE_ENTITY_RANGE)
            .build();
    private static final Multimap<Holder<Attribute>, AttributeModifier> DUAL_RANGE_MODIFIERS = ImmutableMultimap.<Holder<Attribute>, AttributeModifier>builder()
            .put(Attributes.BLOCK_INTERACTION_RANGE, DUAL_BLOCK_RANGE)
            .put(Attributes.ENTITY_INTERACTION_RANGE, DUAL_ENTITY_RANGE)
            .build();
    private static final Multimap<Holder<Attribute>, AttributeModifier> COMBAT_MODIFIERS = ImmutableMultimap.<Holder<Attribute>, AttributeModifier>builder()
            .put(Attributes.ATTACK_DAMAGE, ATTACK_DAMAGE)
            .put(Attributes.ATTACK_SPEED, ATTACK_SPEED)
            .put(Attributes.BLOCK_BREAK_SPEED, BLOCK_BREAK_SPEED)
            .build();

    public NeutronExtendoGripItem(Properties properties) {
        super(properties.durability(MAX_DAMAGE));
    }

    public static boolean isNeutronExtendoGrip(ItemStack stack) {
        return !stack.isEmpty() && stack.is(ModItems.NEUTRON_EXTENDO_GRIP.get());
    }

    public static boolean isHoldingNeutronExtendoGrip(Player player) {
        return isNeutronExtendoGrip(player.getMainHandItem()) || isNeutronExtendoGrip(player.getOffhandItem());
    }

    // --- Held modifiers ------------------------------------------------------

    @SubscribeEvent
    public static void updateHeldModifiers(EntityTickEvent.Pre event) {
        // Each marker is stored in the ticking player's own persistent data.
        if (!(event.getEntity() instanceof Player player)) return;
        CompoundTag persistent = player.getPersistentData();
        boolean main = isNeutronExtendoGrip(player.getMainHandItem());
        boolean offHand = isNeutronExtendoGrip(player.getOffhandItem());
        // Main hand only gives single and combat; both hands give dual and combat, and single is
        // false through the XOR; neither hand clears all three.
        boolean dual = main && offHand;
        boolean single = main ^ offHand;
        boolean combat = main || offHand;

        updateModifierState(player, persistent, SINGLE_RANGE_MARKER, single, SINGLE_RANGE_MODIFIERS);
        updateModifierState(player, persistent, DUAL_RANGE_MARKER, dual, DUAL_RANGE_MODIFIERS);
        updateModifierState(player, persistent, COMBAT_MARKER, combat, COMBAT_MODIFIERS);
    }

    /**
     * Returns early when the marker already matches the wanted state, so modifiers change only on
     * transitions, not every tick.
     */
    private static void updateModifierState(Player player, CompoundTag persistent, String marker, boolean shouldHave, Multimap<Holder<Attribute>, AttributeModifier> modifiers) {
        boolean hasMarker = persistent.contains(marker);
        if (shouldHave == hasMarker) return;
        if (shouldHave) {
            player.getAttributes().addTransientAttributeModifiers(modifiers);
            persistent.putBoolean(marker, true);
        } else {
            player.getAttributes().removeAttributeModifiers(modifiers);
            persistent.remove(marker);
        }
    }

    @SubscribeEvent
    public static void restoreHeldModifiers(PlayerEvent.PlayerLoggedInEvent event) {
        Player player = event.getEntity();
        CompoundTag persistent = player.getPersistentData();
        // Dual is checked first; the tick handler never sets both range markers at once, so at
        // most one range set is restored.
        if (persistent.contains(DUAL_RANGE_MARKER)) {
            player.getAttributes().addTransientAttributeModifiers(DUAL_RANGE_MODIFIERS);
        } else if (persistent.contains(SINGLE_RANGE_MARKER)) {
            player.getAttributes().addTransientAttributeModifiers(SINGLE_RANGE_MODIFIERS);
        }
        if (persistent.contains(COMBAT_MARKER)) {
            player.getAttributes().addTransientAttributeModifiers(COMBAT_MODIFIERS);
        }
    }

    // --- Backtank consumption ------------------------------------------------

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void consumeOnBreak(BlockEvent.BreakEvent event) {
        // Lowest priority makes this run after the other listeners for the same break.
        findAndDamage(event.getPlayer());
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void consumeOnPlace(BlockEvent.EntityPlaceEvent event) {
        // Placements by non-player entities are ignored.
        if (event.getEntity() instanceof Player player) findAndDamage(player);
    }

    @SubscribeEvent
    public static void consumeOnAttack(LivingIncomingDamageEvent event) {
        DamageSource source = event.getSource();
        // Charges the player behind the damage source whenever any living entity takes damage from
        // them; findAndDamage then checks that a grip is held.
        if (source != null && source.getEntity() instanceof Player player) findAndDamage(player);
    }

    private static void findAndDamage(Player player) {
        // Air and durability change only on the server side.
        if (player == null || player.level().isClientSide) return;
        // The main hand is checked first, so when both hands hold a grip only the main-hand one is
        // charged.
        EquipmentSlot slot = EquipmentSlot.MAINHAND;
        ItemStack stack = player.getMainHandItem();
        if (!isNeutronExtendoGrip(stack)) {
            slot = EquipmentSlot.OFFHAND;
            stack = player.getOffhandItem();
        }
        if (!isNeutronExtendoGrip(stack)) return;
        // Durability is lost only when consumeHalfAir reports no air, which happens only when no
        // equipped tank has any.
        if (!consumeHalfAir(player)) {
            stack.hurtAndBreak(1, player, slot);
        }
    }

    /**
     * Creative players and a configured limit of 0 count as paid without touching any tank.
     * Otherwise each action costs max air / (2 × max uses), with the fraction carried over.
     * Example: max air 900 and 200 uses give a denominator of 400. The totals 900, 1000, 1100 and
     * 1200 draw 2, 2, 2 and 3 air, which makes 9 over 4 actions.
     */
    private static boolean consumeHalfAir(Player player) {
        if (player.isCreative() || maxUses() == 0) return true;
        List<ItemStack> tanks = BacktankUtil.getAllWithAir(player);
        if (tanks.isEmpty()) return false;
        // Keeps the divisor at least 1 so the division and modulo below cannot divide by zero.
        long denominator = Math.max(2L * maxUses(), 1L);
        long total = player.getPersistentData().getLong(AIR_REMAINDER) + BacktankUtil.maxAirWithoutEnchants();
        int airToConsume = (int) (total / denominator);
        int remainder = (int) (total % denominator);
        if (airToConsume > 0) {
            // Only the first tank returned with air is drained.
            BacktankUtil.consumeAir(player, tanks.getFirst(), airToConsume);
        }
        player.getPersistentData().putInt(AIR_REMAINDER, remainder);
        return true;
    }

    // --- Config-driven bar ---------------------------------------------------

    private static int maxUses() {
        // The server config is read on each call, so config changes take effect right away.
        return AllConfigs.server().equipment.maxExtendoGripActions.get();
    }

    @Override
    public boolean isBarVisible(ItemStack stack) {
        // The durability bar is drawn by Create's backtank helper, sized against the configured
        // maximum number of uses.
        return BacktankUtil.isBarVisible(stack, maxUses());
    }

    @Override
    public int getBarWidth(ItemStack stack) {
        return BacktankUtil.getBarWidth(stack, maxUses());
    }

    @Override
    public int getBarColor(ItemStack stack) {
        return BacktankUtil.getBarColor(stack, maxUses());
    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean doesSneakBypassUse(ItemStack stack, LevelReader level, BlockPos pos, Player player) {
        // Returning true lets the clicked block's own use action run while sneaking with the grip
        // in hand.
        return true;
    }

    @OnlyIn(Dist.CLIENT)
    @Override
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        // Only registered on the client, where the item is drawn with its custom renderer.
        consumer.accept(SimpleCustomRenderer.create(this, new NeutronExtendoGripItemRenderer()));
    }
}
