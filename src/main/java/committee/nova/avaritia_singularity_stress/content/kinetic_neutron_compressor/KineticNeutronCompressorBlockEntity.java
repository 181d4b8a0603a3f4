/*
 * Drives an Avaritia compressor recipe from Create rotation instead of fuel. On the server, each
 * tick first re-scans the singularity layer and derives a state from it. It then takes a one-item
 * material template from the input slot, looks up and caches its recipe, and pulls matching input
 * items into an internal material count. Once that count reaches the required amount and the speed
 * is high enough, progress advances one per tick. At the end of each period, a randomly multiplied
 * result goes into the output slot and the material is deducted. The four-slot ContainerData
 * mirrors progress and material for the menu, and write/read carry everything else to disk and to
 * clients.
 */
package committee.nova.avaritia_singularity_stress.content.kinetic_neutron_compressor;

import com.simibubi.create.content.kinetics.base.IRotate;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import committee.nova.avaritia_singularity_stress.content.kinetic_common.KineticPeriods;
import committee.nova.avaritia_singularity_stress.content.kinetic_common.OutputChance;
import committee.nova.avaritia_singularity_stress.content.singularity.SingularityStress;
import committee.nova.avaritia_singularity_stress.init.registry.ModBlockEntities;
import committee.nova.mods.avaritia.api.common.crafting.ICompressorRecipe;
import committee.nova.mods.avaritia.init.registry.ModRecipeTypes;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.SimpleContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * 动能中子压缩机方块实体
 * 转速不足、缺材料或输出槽满时暂停推进
 * 极态注入: 进度周期减半, 并按 RPM 档启用双倍/四倍产出
 * 材料减免按 RPM 档与压缩机档位决定
 */
public class KineticNeutronCompressorBlockEntity extends KineticBlockEntity implements MenuProvider {
    /** 低于此 RPM 时压缩机涼停 (无推进) */
    public static final float MIN_RPM = KineticPeriods.MIN_RPM;
    /** RPM 上限 */
    public static final float MAX_RPM = KineticPeriods.MAX_RPM;

    // 物品槽位: 0 输入(中子元素), 1 输出(压缩产物), 无燃料槽
    private static final int SLOT_INPUT = 0;
    /**
     * The output slot is filled only by produce through setStackInSlot, because isItemValid
     * refuses every insertion into it.
     */
    private static final int SLOT_OUTPUT = 1;

    /**
     * write and read must use these same keys, and the singularity state is stored as an enum
     * ordinal under NBT_SSU_STATE.
     */
    private static final String NBT_MATERIAL_COUNT = "MaterialCount";
    private static final String NBT_MATERIAL_STACK = "MaterialStack";
    private static final String NBT_PROGRESS = "Progress";
    private static final String NBT_SSU_AMOUNT = "SsuAmount";
    private static final String NBT_SSU_CAPACITY = "SsuCapacity";
    private static final String NBT_SSU_NEED = "SsuNeed";
    private static final String NBT_SSU_CONCENTRATION = "SsuConcentration";
    private static final String NBT_SSU_CHAIN = "SsuChainLinked";
    private static final String NBT_SSU_QC = "SsuQcSuppressed";
    private static final String NBT_SSU_STATE = "SsuState";

    /** 输入 1 槽 + 输出 1 槽 */
    private final ItemStackHandler inventory = new ItemStackHandler(2) {
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Input is accepted only when a compressor recipe matches the stack. While level is
            // still null this always refuses, because isCompressible returns false without a
            // level.
            return slot == SLOT_INPUT && KineticNeutronCompressorBlockEntity.this.isCompressible(stack);
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Any slot change both marks the chunk dirty and pushes block entity data to clients,
            // so GUI and renderers see item counts immediately.
            setChanged();
            sendData();
        }
    };

    /**
     * Derived from the block in the constructor and never saved, so the block type alone decides
     * the tier after a reload.
     */
    private CompressorTier tier;

    // 当前正在压缩的配方与已缓存材料数量
    private ICompressorRecipe activeRecipe;
    /**
     * A count-1 template of the item being compressed; the real buffered quantity lives in
     * materialCount, not in this stack.
     */
    private ItemStack materialStack = ItemStack.EMPTY;
    private int materialCount;

    // 进度累积, 满进度后产出并重置
    private float progress;

    // 本 tick 超频层检测结果与衍生状态, 同步到客户端供 Goggles/HUD 显示
    // 默认 NONE 表示未接入超频层
    private SingularityStress.SingularityInfo singularityInfo = SingularityStress.SingularityInfo.NONE;
    private SingularityStress.SingularityState singularityState = SingularityStress.SingularityState.NONE;

    // 上一次产出数量
    private int lastOutputCount;

    // 同步给 ContainerMenu 的进度槽
    private final SimpleContainerData data = new SimpleContainerData(4);

    public KineticNeutronCompressorBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
        // Any block other than the three upgraded compressors falls back to BASE.
        this.tier = CompressorTier.fromBlock(state.getBlock());
    }

    public static KineticNeutronCompressorBlockEntity create(BlockPos pos, BlockState state) {
        return new KineticNeutronCompressorBlockEntity(ModBlockEntities.KINETIC_NEUTRON_COMPRESSOR.get(), pos, state);
    }

    // ---- MenuProvider ----

    @Override
    public Component getDisplayName() {
        // For a DENSE block this yields the key
        // block.avaritia_singularity_stress.dense_kinetic_neutron_compressor.
        return Component.translatable("block.avaritia_singularity_stress." + tier.registryName());
    }

    @Override
    public AbstractContainerMenu createMenu(int id, Inventory playerInventory, Player player) {
        // The menu receives the live inventory and data objects, so slot edits and progress values
        // are shared rather than copied.
        return new KineticNeutronCompressorMenu(id, playerInventory, this.inventory, this.data, getBlockPos());
    }

    // ---- 公开 getter, 供 Menu / 渲染调用 ----

    public ContainerData getData() {
        return data;
    }

    public CompressorTier getTier() {
        return tier;
    }

    public IItemHandler getInventory() {
        return inventory;
    }

    /** 最近一次超频层扫描结果; 由 tick 中刷新, 供 HUD/Goggles/渲染读取 */
    public SingularityStress.SingularityInfo getSingularityInfo() {
        return singularityInfo;
    }

    /** 最近计算的超频状态 */
    public SingularityStress.SingularityState getSingularityState() {
        return singularityState;
    }

    public boolean isSingularityPowered() {
        return singularityState != SingularityStress.SingularityState.NONE;
    }

    /** 当前已缓存的中子元素数量 */
    public int getMaterialCount() {
        return materialCount;
    }

    /** 是否找到压缩配方 */
    public boolean hasRecipe() {
        return activeRecipe != null;
    }

    /** 状态至少为 OVEREXCITED */
    public boolean isOverexcited() {
        return singularityState.atLeast(SingularityStress.SingularityState.OVEREXCITED);
    }

    /** 是否处于 ULTIMATE 状态 */
    public boolean isUltimate() {
        return singularityState == SingularityStress.SingularityState.ULTIMATE;
    }

    /**
     * 根据超频层检测结果、当前转速与档位计算超频状态
     */
    private SingularityStress.SingularityState computeState(SingularityStress.SingularityInfo info) {
        // The first RPM threshold (64) is passed as the speed gate, and the ULTIMATE tier flag is
        // passed separately.
        return SingularityStress.stateOf(info.concentration(), info.chainLinked(), getSpeed(), true,
            CompressorTier.RPM_THRESHOLDS[0], tier == CompressorTier.ULTIMATE);
    }

    // ---- 速度 / 周期 / 多产 接入点 ----

    /**
     * 当前有效周期 tick
     * 极态整体进度周期减半 (SSU_PERIOD_DIVISOR), 外加按输入转速提速
     */
    public int currentPeriodTicks() {
        // Starts at 320 ticks. A non-NONE state halves this to 160 before the speed divisor
        // applies. For example, a divisor of 4 gives ceil(160 / 4) = 40, and the result never
        // drops below 1.
        float base = CompressorTier.BASE_TICKS;
        // 极态整体进度周期减半, 只提速压缩机本身不影响其他机器
        if (singularityState != SingularityStress.SingularityState.NONE) {
            base /= CompressorTier.SSU_PERIOD_DIVISOR;
        }
        return Math.max(1, Mth.ceil(base / KineticPeriods.periodDivisor(getSpeed())));
    }

    /**
     * 当前有效材料消耗量
     * 基础消耗 = 配方输入数量; 按当前 RPM 档的减免比例下调, 最低至 1
     */
    public int requiredMaterial() {
        if (activeRecipe == null) return 0;
        float reduction = tier.materialReduction(getSpeed());
        // The reduction goes through BigDecimal built from Float.toString, so 0.15f is treated as
        // exactly 0.15. With an input count of 100 and a DENSE tier at 200 RPM, that gives 100 ×
        // 0.85 = 85 rather than a float product that could ceil to 86. An input count of 3 with a
        // 0.05 reduction gives ceil(2.85) = 3.
        return Math.max(1, BigDecimal.valueOf(activeRecipe.getInputCount())
                .multiply(BigDecimal.ONE.subtract(new BigDecimal(Float.toString(reduction))))
                .setScale(0, RoundingMode.CEILING).intValue());
    }

    /** 剩余 tick (供 HUD) */
    public int remainingTicks() {
        // Speeding up can shrink the period below the accumulated progress, so the result is
        // clamped at 0.
        return Math.max(0, currentPeriodTicks() - Mth.floor(progress));
    }

    /** 预览下一次产出物品 (含期望多产), 供 Menu/HUD 显示 */
    public ItemStack previewOutput() {
        if (activeRecipe == null || level == null) return ItemStack.EMPTY;
        ItemStack base = activeRecipe.getResultItem(level.registryAccess());
        if (base.isEmpty()) return ItemStack.EMPTY;
        // 显示期望多产倍率 (四倍优先)
        int m = expectedMultiplier();
        // The displayed count is the recipe count times the rounded expected multiplier; no roll
        // happens here.
        return base.copyWithCount(base.getCount() * Math.max(1, m));
    }

    /**
     * 期望多产倍率 (粗略, 四倍优先)
     * 无极态或转速低于 T1 阈值时为 1
     */
    private int expectedMultiplier() {
        // Mirrors rollMultiplier's gates (state NONE or below 64 RPM), so the preview only shows a
        // bonus when a roll could actually produce one.
        if (singularityState == SingularityStress.SingularityState.NONE) return 1;
        float rpm = Math.abs(getSpeed());
        if (rpm < CompressorTier.RPM_THRESHOLDS[0]) return 1;
        float d = tier.doubleChance(rpm);
        float q = tier.quadChance(rpm);
        // 期望倍率近似 1 + d + 2q, 取整展示
        return Math.max(1, Math.round(1 + d + 2 * q));
    }

    /**
     * 多产结构化概率明细
     * 与 rollMultiplier 同口径 (四倍优先), 供 HUD 只读展示, 不接入产物推进
     * <p>项按"数量降序": 四倍 -> 双倍 -> 基础; 无极态或转速不足时只返回基础 100%
     *
     * @return 掉落项概率列表 (概率之和为 1); 无配方或无产物时返回空
     */
    public List<OutputChance> outputChances() {
        if (activeRecipe == null || level == null) return List.of();
        ItemStack base = activeRecipe.getResultItem(level.registryAccess());
        if (base.isEmpty()) return List.of();

        float rpm = Math.abs(getSpeed());
        float d = 0f;
        float q = 0f;
        // Chances stay 0 unless the state is non-NONE and the speed reaches T1. This matches both
        // the preview and the actual roll.
        if (singularityState != SingularityStress.SingularityState.NONE && rpm >= CompressorTier.RPM_THRESHOLDS[0]) {
            d = Mth.clamp(tier.doubleChance(rpm), 0f, 1f);
            q = Mth.clamp(tier.quadChance(rpm), 0f, 1f);
        }
        // 四倍优先: 与 rollMultiplier 一致, 四倍先独占, 剩余概率再给双倍, 最后给基础
        int unit = base.getCount();
        List<OutputChance> out = new ArrayList<>(3);
        if (q > 0f) {
            out.add(new OutputChance(base.copyWithCount(unit * 4), q));
        }
        // Double only counts when the quad draw missed. For ULTIMATE at T3 (q = 0.27, d = 1.0),
        // the list is quad 0.27 and double 0.73. The base entry is 0, so it is left out, and the
        // remaining probabilities still sum to 1.
        float rd = (1f - q) * d;
        if (rd > 0f) {
            out.add(new OutputChance(base.copyWithCount(unit * 2), rd));
        }
        float r1 = (1f - q) * (1f - d);
        if (r1 > 0f) {
            out.add(new OutputChance(base.copyWithCount(unit), r1));
        }
        return out;
    }

    // ---- tick ----

    @Override
    public void tick() {
        // super.tick keeps Create's kinetic bookkeeping running on both sides, while all
        // compressor logic below runs only on the server.
        super.tick();
        if (level == null) return;
        if (level.isClientSide) {
            return;
        }

        // 每 tick 解析超频层并缓存结果; 状态变化时同步客户端显示
        SingularityStress.SingularityInfo info = SingularityStress.analyze(this);
        SingularityStress.SingularityState state = computeState(info);
        if (!info.equals(singularityInfo) || state != singularityState) {
            singularityInfo = info;
            singularityState = state;
            sendData(); // 状态变化时才触发客户端更新, 避免每 tick 同步
        }

        // 尚无材料时, 以输入槽中可压缩的物品作为当前材料
        ItemStack input = inventory.getStackInSlot(SLOT_INPUT);
        if (materialStack.isEmpty()) {
            if (!input.isEmpty() && isCompressible(input)) {
                // Only a one-item copy is taken, so the template is recorded without consuming
                // anything from the slot.
                materialStack = input.copyWithCount(1);
                setChanged();
            }
        }

        // 需要配方才能工作; 没有可压缩物品则空转
        if (materialStack.isEmpty()) {
            // Without material, the cached recipe and any partial progress are discarded, so a new
            // item always starts from zero.
            activeRecipe = null;
            progress = 0;
            syncData();
            return;
        }
        if (activeRecipe == null) {
            // A failed lookup leaves activeRecipe null, so the lookup is retried on every
            // following tick.
            if (!findRecipe()) {
                syncData();
                return;
            }
        }

        // 进料: 按有效材料消耗量从输入槽补充材料
        int required = requiredMaterial();
        if (materialCount < required) {
            // 只补充与当前材料相同的物品
            if (!input.isEmpty() && ItemStack.isSameItemSameComponents(input, materialStack)) {
                // Pulls at most the shortfall. For example, with required = 85, a buffer of 60 and
                // 10 items in the slot, all 10 are taken and the buffer reaches 70; the rest
                // arrives over later ticks.
                int need = required - materialCount;
                int take = Math.min(input.getCount(), need);
                input.shrink(take);
                materialCount += take;
                // Re-setting the shrunk stack goes through setStackInSlot, which fires
                // onContentsChanged and so triggers the save flag and client sync.
                inventory.setStackInSlot(SLOT_INPUT, input);
                setChanged();
            }
        }

        // Synced before the speed and material checks, so the menu shows current counts even while
        // the machine is stalled.
        syncData();

        // 速度检查: <MIN_RPM 时涼停, 不堆进度
        float speed = Math.abs(getSpeed());
        // Below MIN_RPM progress is kept, not reset, and it resumes when speed returns.
        if (speed < MIN_RPM) return;

        // 材料不足: 等待补料
        if (materialCount < required) {
            return;
        }

        // 每 tick progress ++, 进度满后产出并重置
        // 周期含转速加成: 高转速缩短周期, currentPeriodTicks 随 speed 变化
        progress += 1;
        // The period is recomputed every tick, so a speed change mid-cycle shortens or lengthens
        // the remaining time immediately.
        int period = currentPeriodTicks();
        if (progress < period) return;
        progress = 0;

        // 产出成品 (尝试输出槽接收), 并扣除材料
        if (produce(required)) {
            setChanged();
            sendData();
        } else {
            // 输出槽已满或不可堆叠, 涼停等待取走
            progress = period;
        }
    }

    private void syncData() {
        // Slots 0 to 3 hold progress, period, buffered material and required material, in the
        // order the menu reads them.
        data.set(0, Mth.floor(progress));
        data.set(1, currentPeriodTicks());
        data.set(2, materialCount);
        data.set(3, requiredMaterial());
    }

    /** 根据当前 materialStack 查询压缩配方 */
    private boolean findRecipe() {
        if (level == null || materialStack.isEmpty()) return false;
        // Compressor recipes are matched against a 1x1 crafting input holding the single template
        // item.
        CraftingInput input = CraftingInput.of(1, 1, List.of(materialStack));
        Optional<RecipeHolder<ICompressorRecipe>> holder = level.getRecipeManager()
            .getRecipeFor(ModRecipeTypes.COMPRESSOR_RECIPE.get(), input, level);
        activeRecipe = holder.map(RecipeHolder::value).orElse(null);
        return activeRecipe != null;
    }

    /**
     * 产出成品, 并扣除材料
     *
     * @return 是否成功放入输出槽 (false 表示槽满, 涼停等待)
     */
    private boolean produce(int required) {
        ItemStack base = activeRecipe.getResultItem(level.registryAccess());
        // An empty result reports failure, which leaves progress held at the period in tick.
        if (base.isEmpty()) return false;

        // 多产: 最终产物 = 基础产物 * 倍率
        int multiplier = rollMultiplier();
        int outCount = base.getCount() * multiplier;
        ItemStack output = base.copyWithCount(outCount);

        ItemStack existing = inventory.getStackInSlot(SLOT_OUTPUT);
        // 超过堆叠上限时涼停等待玩家取走
        if (!existing.isEmpty()) {
            // The item must match exactly, components included, and the combined count must fit
            // the stack limit. Otherwise nothing changes and the material stays buffered.
            if (!ItemStack.isSameItemSameComponents(existing, output)
                || existing.getCount() + outCount > existing.getMaxStackSize()) {
                return false;
            }
            existing.grow(outCount);
            inventory.setStackInSlot(SLOT_OUTPUT, existing);
        } else {
            inventory.setStackInSlot(SLOT_OUTPUT, output);
        }
        lastOutputCount = outCount;

        // 扣除材料: 不使用燃料, 仅扣除配方所需中子元素
        materialCount -= required;
        // 材料耗尽时清空当前材料与配方
        if (materialCount <= 0) {
            materialCount = 0;
            materialStack = ItemStack.EMPTY;
            activeRecipe = null;
        }
        return true;
    }

    /**
     * 按当前概率随机产出倍率 (四倍优先, 其次双倍)
     * 无极态时不触发多产
     */
    private int rollMultiplier() {
        // 无极态(NONE)不多产
        if (singularityState == SingularityStress.SingularityState.NONE || level == null) return 1;

        float rpm = Math.abs(getSpeed());
        if (rpm < CompressorTier.RPM_THRESHOLDS[0]) return 1;

        // The quad chance is drawn first, and the double chance uses a second independent draw
        // only on a miss. This gives a double probability of (1 − q) × d, the same split that
        // outputChances reports.
        if (level.random.nextFloat() < tier.quadChance(rpm)) return 4;
        if (level.random.nextFloat() < tier.doubleChance(rpm)) return 2;
        return 1;
    }

    /** 该物品是否是压缩配方的有效输入 */
    private boolean isCompressible(ItemStack stack) {
        // Each call does a full recipe-manager lookup; there is no caching here, unlike
        // activeRecipe.
        if (level == null || stack.isEmpty()) return false;
        CraftingInput input = CraftingInput.of(1, 1, List.of(stack));
        return level.getRecipeManager().getRecipeFor(ModRecipeTypes.COMPRESSOR_RECIPE.get(), input, level).isPresent();
    }

    // ---- 持久化 ----

    @Override
    protected void write(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.write(compound, registries, clientPacket);
        // This runs for both world saves and client packets, so the singularity fields written
        // below reach the client for Goggles and HUD.
        compound.putFloat(NBT_PROGRESS, progress);
        compound.putInt(NBT_MATERIAL_COUNT, materialCount);
        compound.put(NBT_MATERIAL_STACK, materialStack.saveOptional(registries));
        // 持久化内部槽 (输入/输出)
        compound.put("Inventory", inventory.serializeNBT(registries));
        compound.putInt("LastOutput", lastOutputCount);
        // 超频层检测结果随 NBT 同步
        compound.putFloat(NBT_SSU_AMOUNT, singularityInfo.ssuAmount());
        compound.putFloat(NBT_SSU_CAPACITY, singularityInfo.capacity());
        compound.putFloat(NBT_SSU_NEED, singularityInfo.needSsu());
        compound.putFloat(NBT_SSU_CONCENTRATION, singularityInfo.concentration());
        compound.putBoolean(NBT_SSU_CHAIN, singularityInfo.chainLinked());
        compound.putBoolean(NBT_SSU_QC, singularityInfo.qcSuppressed());
        // 状态同步给客户端, Goggles/HUD 直接读取
        compound.putInt(NBT_SSU_STATE, singularityState.ordinal());
    }

    @Override
    protected void read(CompoundTag compound, HolderLookup.Provider registries, boolean clientPacket) {
        super.read(compound, registries, clientPacket);
        // Missing keys read back as 0 or false, so an older or partial tag yields empty progress
        // and no buffered material.
        progress = compound.getFloat(NBT_PROGRESS);
        materialCount = compound.getInt(NBT_MATERIAL_COUNT);
        materialStack = ItemStack.parseOptional(registries, compound.getCompound(NBT_MATERIAL_STACK));
        inventory.deserializeNBT(registries, compound.getCompound("Inventory"));
        lastOutputCount = compound.getInt("LastOutput");
        // 配方缓存不持久, 由 tick 重新查询
        activeRecipe = null;
        // 同步超频层检测结果
        singularityInfo = new SingularityStress.SingularityInfo(
            compound.getFloat(NBT_SSU_AMOUNT),
            compound.getFloat(NBT_SSU_CAPACITY),
            compound.getFloat(NBT_SSU_NEED),
            compound.getFloat(NBT_SSU_CONCENTRATION),
            compound.getBoolean(NBT_SSU_CHAIN),
            compound.getBoolean(NBT_SSU_QC));
        // 无效序号时取 NONE 默认
        SingularityStress.SingularityState[] states = SingularityStress.SingularityState.values();
        // Ordinals outside the enum range fall back to NONE instead of throwing.
        int stateOrdinal = compound.getInt(NBT_SSU_STATE);
        singularityState = stateOrdinal >= 0 && stateOrdinal < states.length
            ? states[stateOrdinal] : SingularityStress.SingularityState.NONE;
    }

    // ---- Goggles 工具提示 ----
    @Override
    public boolean addToGoggleTooltip(List<Component> tooltip, boolean isPlayerSneaking) {
        // 应力显示关闭时不显示工具提示
        if (!IRotate.StressImpact.isEnabled()) return false;

        // When the computed stress is zero, the tooltip is skipped entirely.
        float stressAtBase = calculateStressApplied();
        // 不消耗应力时不显示工具提示
        if (Mth.equal(stressAtBase, 0f)) return false;

        // 复用 Create 原版 Goggles 样式展示动力学数据
        super.addToGoggleTooltip(tooltip, isPlayerSneaking);
        // 超频层状态统一可视化, 由 SingularityStress 提供
        SingularityStress.addSingularityStats(tooltip, stressAtBase, getSpeed(), singularityInfo, singularityState);
        // 超载及以上时额外显示材料减免百分比
        if (isOverexcited()) {
            // The reduction for the current RPM is shown as a whole percent. ELITE at 256+ RPM,
            // for instance, shows 45%.
            SingularityStress.lang().translate("kinetic_neutron_compressor.goggles.efficiency",
                    String.format("%.0f%%", tier.materialReduction(getSpeed()) * 100f))
                .style(ChatFormatting.GOLD).forGoggles(tooltip, 1);
        }

        return true;
    }

    // ---- 访问器 (供 Menu / 渲染) ----

    public ItemStack getMaterialStack() {
        return materialStack;
    }

    public boolean hasMaterialStack() {
        return !materialStack.isEmpty();
    }
}
