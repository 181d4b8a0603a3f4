/*
 * Drives joined players through the neutron extendo grip's server-side effects. It covers reach
 * and attack attributes with one or two grips, the cost of each break, placement and dealt hit,
 * payment in air from a worn backtank, and the reach a rejoining player gets back. A parameterized
 * case calls the item renderer through reflection and records the models it draws. Each case joins
 * a new player on the one server started for the class.
 */
package committee.nova.avaritia_singularity_stress.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.vertex.PoseStack;
import com.simibubi.create.AllDataComponents;
import com.simibubi.create.AllItems;
import com.simibubi.create.content.equipment.armor.BacktankUtil;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModel;
import com.simibubi.create.foundation.item.render.CustomRenderedItemModelRenderer;
import com.simibubi.create.foundation.item.render.PartialItemModelRenderer;
import com.simibubi.create.foundation.item.render.SimpleCustomRenderer;
import com.simibubi.create.infrastructure.config.AllConfigs;

import committee.nova.avaritia_singularity_stress.TestHost;
import committee.nova.avaritia_singularity_stress.init.client.renderer.NeutronExtendoGripItemRenderer;
import committee.nova.avaritia_singularity_stress.init.registry.ModItems;
import committee.nova.avaritia_singularity_stress.init.registry.ModPartialModels;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.client.extensions.common.IClientItemExtensions;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** J25: the neutron extendo grip's reach, its cost per action and its item renderer. */
class NeutronExtendoGripTest {
    /**
     * Each break resets this one position to stone first, so repeated breaks within a test reuse
     * it.
     */
    private static final BlockPos STONE = new BlockPos(2, 64, 0);

    @BeforeAll
    static void start() {
        TestHost.newServer();
    }

    private static ItemStack grip() {
        return new ItemStack(ModItems.NEUTRON_EXTENDO_GRIP.get());
    }

    /**
     * Builds a copper backtank with its air component set directly to the given amount.
     */
    private static ItemStack backtank(int air) {
        ItemStack tank = AllItems.COPPER_BACKTANK.asStack();
        tank.set(AllDataComponents.BACKTANK_AIR, air);
        return tank;
    }

    /**
     * Ticks once after changing hands; the attribute assertions that follow read the values after
     * that tick.
     */
    private static void hold(ServerPlayer player, ItemStack main, ItemStack off) {
        player.setItemSlot(EquipmentSlot.MAINHAND, main);
        player.setItemSlot(EquipmentSlot.OFFHAND, off);
        TestHost.tick(1);
    }

    private static void breakStone(ServerPlayer player) {
        TestHost.level().setBlock(STONE, Blocks.STONE.defaultBlockState(), 3);
        // destroyBlock must succeed, since a refused break would leave the damage counts below
        // unchanged.
        assertTrue(player.gameMode.destroyBlock(STONE));
    }

    @Test
    void reachGrowsWithOneAndTwoGripsAndEachBreakCostsDurability() {
        ServerPlayer player = TestHost.joinPlayer(BlockPos.ZERO);
        ItemStack main = grip();
        hold(player, main, ItemStack.EMPTY);
        // One main-hand grip adds six to block reach (base 4.5) and entity reach (base 3.0), and
        // attack damage reads 4.0 against the 2.0 checked with empty hands.
        assertEquals(4.5 + 6, player.blockInteractionRange());
        assertEquals(3.0 + 6, player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE));
        assertEquals(4.0, player.getAttributeValue(Attributes.ATTACK_DAMAGE));
        hold(player, main, grip());
        // Two grips add ten, not twelve: 4.5 + 10 = 14.5 reaches a block 13 away and one up, which
        // 10.5 from one grip cannot.
        assertEquals(4.5 + 10, player.blockInteractionRange());
        assertEquals(3.0 + 10, player.getAttributeValue(Attributes.ENTITY_INTERACTION_RANGE));
        assertTrue(player.canInteractWithBlock(player.blockPosition().offset(0, 1, 13), 0));
        // A lone grip in the off hand gives the same six as one in the main hand.
        hold(player, ItemStack.EMPTY, grip());
        assertEquals(4.5 + 6, player.blockInteractionRange());
        assertFalse(player.canInteractWithBlock(player.blockPosition().offset(0, 1, 13), 0));
        hold(player, main, ItemStack.EMPTY);
        breakStone(player);
        breakStone(player);
        // With no backtank worn, two breaks cost two points of durability.
        assertEquals(2, main.getDamageValue());
        hold(player, ItemStack.EMPTY, ItemStack.EMPTY);
        // Empty hands bring reach and attack back to base values, so the grip's modifiers are
        // removed and do not linger.
        assertEquals(4.5, player.blockInteractionRange());
        assertEquals(2.0, player.getAttributeValue(Attributes.ATTACK_DAMAGE));

        IClientItemExtensions client = IClientItemExtensions.of(ModItems.NEUTRON_EXTENDO_GRIP.get());
        assertInstanceOf(NeutronExtendoGripItemRenderer.class, assertInstanceOf(SimpleCustomRenderer.class, client).getRenderer());
    }

    /** Each action takes half of 1/maxUses of a full tank; the fraction left over is carried to the next. */
    @Test
    void aWornBacktankPaysInAirWithTheRemainderCarriedAndAnEmptyOneFallsBackToDurability() {
        ServerPlayer player = TestHost.joinPlayer(BlockPos.ZERO);
        ItemStack main = grip();
        ItemStack tank = backtank(900);
        player.setItemSlot(EquipmentSlot.CHEST, tank);
        hold(player, main, ItemStack.EMPTY);
        for (int i = 0; i < 5; i++) breakStone(player); // 900/2000 air per action: 2.25 in five
        // Only whole units of air are taken: 2.25 over five breaks removes 2, leaving 898 with the
        // quarter carried, and the grip takes no damage while air lasts.
        assertEquals(898, BacktankUtil.getAir(tank));
        assertEquals(0, main.getDamageValue());
        // With the tank emptied, the next break falls back to one point of durability.
        tank.set(AllDataComponents.BACKTANK_AIR, 0);
        breakStone(player);
        assertEquals(1, main.getDamageValue());
    }

    @Test
    void creativePlayersAndZeroUsesSpendNothing() {
        ServerPlayer player = TestHost.joinPlayer(BlockPos.ZERO);
        ItemStack main = grip();
        hold(player, main, ItemStack.EMPTY);
        // A creative break and a break with the action count set to 0 both must leave durability
        // at 0.
        player.setGameMode(GameType.CREATIVE);
        breakStone(player);
        player.setGameMode(GameType.SURVIVAL);
        var uses = AllConfigs.server().equipment.maxExtendoGripActions;
        // This server config value is shared, so finally restores its default before other tests
        // run.
        uses.set(0);
        try {
            breakStone(player);
        } finally {
            uses.set(uses.getDefault());
        }
        assertEquals(0, main.getDamageValue());
    }

    /** The main-hand grip pays when both hands hold one; placing from the main hand charges an off-hand grip. */
    @Test
    void theMainHandGripPaysFirstAndPlacingChargesAnOffHandGrip() {
        ServerPlayer player = TestHost.joinPlayer(BlockPos.ZERO);
        ItemStack main = grip(), off = grip();
        hold(player, main, off);
        breakStone(player);
        // With grips in both hands, only the main-hand one takes the break's cost.
        assertEquals(1, main.getDamageValue());
        assertEquals(0, off.getDamageValue());

        // Four dirt go into the main hand while the off-hand grip stays in place to pay for the
        // placement.
        hold(player, new ItemStack(Items.DIRT, 4), off);
        BlockPos floor = new BlockPos(0, 63, 3);
        TestHost.level().setBlock(floor, Blocks.STONE.defaultBlockState(), 3);
        // Clicking the top face of stone at (0,63,3) places dirt one block above it, at (0,64,3).
        player.gameMode.useItemOn(player, TestHost.level(), player.getMainHandItem(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(floor), Direction.UP, floor, false));
        assertEquals(Blocks.DIRT, TestHost.level().getBlockState(floor.above()).getBlock());
        assertEquals(1, off.getDamageValue());
    }

    /** Damage that the holder deals costs an action; damage from elsewhere does not. */
    @Test
    void damageDealtByTheHolderCostsAnAction() {
        ServerPlayer player = TestHost.joinPlayer(BlockPos.ZERO);
        ServerPlayer target = TestHost.joinPlayer(new BlockPos(1, 64, 0));
        ItemStack main = grip();
        hold(player, main, ItemStack.EMPTY);
        assertTrue(target.hurt(TestHost.level().damageSources().playerAttack(player), 1));
        assertTrue(target.hurt(TestHost.level().damageSources().generic(), 1));
        // Of the two hits, only the player-attack one charges the holder's grip, so the damage is
        // one.
        assertEquals(1, main.getDamageValue());
    }

    /** Modifiers are transient but their markers are saved: a player who rejoins gets the reach back. */
    @Test
    void aRejoiningHolderGetsItsReachBackAndLosesItWhenLettingGo() {
        ServerPlayer before = TestHost.joinPlayer(BlockPos.ZERO);
        hold(before, grip(), grip());
        // The second player is built but not placed until its persistent data and both hands are
        // set, as if loaded from the save.
        ServerPlayer after = new ServerPlayer(TestHost.server(), TestHost.level(), BlockPos.ZERO, 0);
        after.getPersistentData().merge(before.getPersistentData().copy()); // loaded from the save
        after.setItemSlot(EquipmentSlot.MAINHAND, grip());
        after.setItemSlot(EquipmentSlot.OFFHAND, grip());
        TestHost.server().getPlayerList().placeNewPlayer(after);
        // Reach 14.5 and attack 4.0 are back right after placement, before any tick.
        assertEquals(4.5 + 10, after.blockInteractionRange());
        assertEquals(4.0, after.getAttributeValue(Attributes.ATTACK_DAMAGE));
        // Letting go after rejoining removes both modifiers again.
        hold(after, ItemStack.EMPTY, ItemStack.EMPTY);
        assertEquals(4.5, after.blockInteractionRange());
        assertEquals(2.0, after.getAttributeValue(Attributes.ATTACK_DAMAGE));
    }

    /** The renderer draws the handle, four links, the cog and one of three hands, chosen by view and swing. */
    @ParameterizedTest
    @CsvSource({"THIRD_PERSON_RIGHT_HAND, 0.5, HAND_POINTING", "FIRST_PERSON_LEFT_HAND, 0.5, HAND_PUNCHING", "FIRST_PERSON_RIGHT_HAND, 0, HAND_HOLDING"})
    void theRendererPicksTheHandByViewAndSwing(ItemDisplayContext view, float swing, String hand) throws Exception {
        ServerPlayer swinging = TestHost.joinPlayer(BlockPos.ZERO);
        // attackAnim is the swing value of each case, 0.5 or 0.
        swinging.attackAnim = swing;
        BakedModel handle = new BakedModel() {};
        List<BakedModel> drawn = new ArrayList<>();
        PartialItemModelRenderer recorder = new PartialItemModelRenderer() {
            @Override public void render(BakedModel model, int light) { drawn.add(model); }
            @Override public void renderSolid(BakedModel model, int light) { drawn.add(model); }
        };
        // Create's base renderer method is found by its full parameter list and opened with
        // setAccessible so it can be invoked directly.
        Method render = CustomRenderedItemModelRenderer.class.getDeclaredMethod("render", ItemStack.class, CustomRenderedItemModel.class,
                PartialItemModelRenderer.class, ItemDisplayContext.class, PoseStack.class,
                net.minecraft.client.renderer.MultiBufferSource.class, int.class, int.class);
        render.setAccessible(true);
        // The swinging player is set as the client player only for the call and cleared in
        // finally, so later cases start with none.
        Minecraft.getInstance().player = swinging;
        try {
            render.invoke(new NeutronExtendoGripItemRenderer(), grip(), new CustomRenderedItemModel(handle), recorder, view,
                    new PoseStack(), null, 0xF000F0, 0);
        } finally {
            Minecraft.getInstance().player = null;
        }
        // The expected hand model is read by field name, NEUTRON_EXTENDO_GRIP_ followed by the
        // hand column of the case.
        var handPart = (dev.engine_room.flywheel.lib.model.baked.PartialModel) ModPartialModels.class.getField("NEUTRON_EXTENDO_GRIP_" + hand).get(null);
        // Draw order is fixed: handle, the four links from thin short to wide long, the chosen
        // hand, then the cog.
        assertEquals(List.of(handle, ModPartialModels.NEUTRON_EXTENDO_GRIP_THIN_SHORT.get(), ModPartialModels.NEUTRON_EXTENDO_GRIP_WIDE_SHORT.get(),
                ModPartialModels.NEUTRON_EXTENDO_GRIP_THIN_LONG.get(), ModPartialModels.NEUTRON_EXTENDO_GRIP_WIDE_LONG.get(), handPart.get(),
                ModPartialModels.NEUTRON_EXTENDO_GRIP_COG.get()), drawn);
    }
}
