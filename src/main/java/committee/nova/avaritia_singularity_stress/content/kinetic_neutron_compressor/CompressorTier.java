package committee.nova.avaritia_singularity_stress.content.kinetic_neutron_compressor;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;

import net.minecraft.world.level.block.Block;

/**
 * 动能中子压缩机档位
 * 每个档位有独立注册名、默认概率与材料消耗
 * 所有数值集中在此, 方便整包调参
 */
public enum CompressorTier {
    // 各档材料减免 / 双倍概率 / 四倍概率, 数组按 RPM 档 T1/T2/T3 排列
    BASE("kinetic_neutron_compressor",
            new float[]{0.05f, 0.10f, 0.20f}, new float[]{0f, 0f, 0f}, new float[]{0f, 0f, 0f}),
    /**
     * Each array holds one value per RPM tier T1/T2/T3; the arrays must have RPM_THRESHOLDS.length
     * entries or the lookups below throw.
     */
    DENSE("dense_kinetic_neutron_compressor",
            new float[]{0.10f, 0.15f, 0.30f}, new float[]{0.03f, 0.06f, 0.09f}, new float[]{0f, 0f, 0f}),
    ELITE("elite_kinetic_neutron_compressor",
            new float[]{0.20f, 0.25f, 0.45f}, new float[]{0.09f, 0.18f, 0.27f}, new float[]{0f, 0f, 0f}),
    /**
     * A double chance of 1.0 means every roll that misses the quad roll doubles, so at any T1+
     * speed the output is at least two times the base.
     */
    ULTIMATE("ultimate_kinetic_neutron_compressor",
            new float[]{0.40f, 0.55f, 0.65f}, new float[]{1.0f, 1.0f, 1.0f}, new float[]{0.12f, 0.18f, 0.27f});

    /** 每 1 RPM 消耗的 SU 数 */
    public static final float SU_PER_RPM = 32.0f;

    /** 基准周期 tick (无极时) */
    public static final int BASE_TICKS = 320;
    /**
     * 极态进度周期除以此数 (只提速压缩机本身, 不提速其他机器)
     * 周期 = BASE_TICKS / 此数, 即 320 / SSU_PERIOD_DIVISOR
     */
    public static final int SSU_PERIOD_DIVISOR = 2;

    /** RPM 档位阈值 (T0 <64 不产奇): T1 [64,128) T2 [128,256) T3 [256,+inf) */
    public static final float[] RPM_THRESHOLDS = {64f, 128f, 256f};

    private final String registryName;
    /** 材料消耗减免, 按 RPM 档 */
    private final float[] materialReduction;
    /** 双倍产出概率, 按 RPM 档 */
    private final float[] doubleChance;
    /** 四倍产出概率, 按 RPM 档 */
    private final float[] quadChance;

    /**
     * The arrays are stored as passed, without a copy, so writing to them changes the values for
     * every machine of this tier.
     */
    CompressorTier(String registryName, float[] materialReduction, float[] doubleChance, float[] quadChance) {
        this.registryName = registryName;
        this.materialReduction = materialReduction;
        this.doubleChance = doubleChance;
        this.quadChance = quadChance;
    }

    public String registryName() {
        return registryName;
    }

    /** 返回当前 RPM 落在哪一档的下标 (0~2); 低于 T1 阈值返回 -1 */
    public int rpmTierIndex(float rpm) {
        // Rotation direction is ignored, so -200 RPM lands in the same tier as 200 RPM.
        float r = Math.abs(rpm);
        int idx = -1;
        // The thresholds ascend, so the last one passed wins; for example 150 RPM passes 64 and
        // 128 and gives index 1 (T2).
        for (int i = 0; i < RPM_THRESHOLDS.length; i++) {
            if (r >= RPM_THRESHOLDS[i]) {
                idx = i;
            }
        }
        return idx;
    }

    // 各档数值均按 RPM 阈值取对应档; 调参再改常量里数组即可

    /** 当前 RPM 下的材料消耗减免 (0~1); 低于 T1 阈值为 0 */
    public float materialReduction(float rpm) {
        int i = rpmTierIndex(rpm);
        // At 40 RPM the index is -1 and the reduction is 0, even though the machine still runs
        // above MIN_RPM.
        return i < 0 ? 0f : materialReduction[i];
    }

    /** 当前 RPM 下的双倍产出概率 (0~1); 低于 T1 阈值为 0 */
    public float doubleChance(float rpm) {
        int i = rpmTierIndex(rpm);
        return i < 0 ? 0f : doubleChance[i];
    }

    /** 当前 RPM 下的四倍产出概率 (0~1); 低于 T1 阈值为 0 */
    public float quadChance(float rpm) {
        int i = rpmTierIndex(rpm);
        return i < 0 ? 0f : quadChance[i];
    }

    /** 根据方块反查档位 */
    public static CompressorTier fromBlock(Block block) {
        if (block == ModBlocks.KINETIC_NEUTRON_COMPRESSOR_DENSE.get()) return DENSE;
        if (block == ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ELITE.get()) return ELITE;
        if (block == ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ULTIMATE.get()) return ULTIMATE;
        // Any block that is not one of the three higher tiers falls back to BASE, including
        // unrelated blocks.
        return BASE;
    }
}
