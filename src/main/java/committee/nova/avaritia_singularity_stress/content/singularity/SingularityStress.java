/*
 * Computes how much singularity stress (SSU) reaches a kinetic block entity, and turns it into a
 * state and goggle tooltip lines. analyze takes a network snapshot of capacity and consumption,
 * then chainOf walks the block's upstream source pointers and sums the production that
 * compressorInfoOf derives for each controller it meets. That sum is divided by the SSU the block
 * needs. Snapshots, compressor results and chain results are memoised in static maps keyed by
 * level and network id, and ensureTickCache empties them whenever the game time changes, so
 * repeated queries within one tick reuse stored results.
 */
package committee.nova.avaritia_singularity_stress.content.singularity;

import com.simibubi.create.content.kinetics.KineticNetwork;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import com.simibubi.create.foundation.utility.CreateLang;

import committee.nova.avaritia_singularity_stress.content.singularity_rotation_speed_controller.SingularityRotationSpeedControllerBlockEntity;
import committee.nova.avaritia_singularity_stress.content.singularity_stabilizer.SingularityStabilizerBlockEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.createmod.catnip.lang.LangBuilder;
import net.createmod.catnip.lang.LangNumberFormat;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Core singularity-stress logic.
 * <p>
 * Concentration = visible-chain SSU / needSsu, where visibleSsu is computed by
 * walking UPSTREAM through the kinetic {@code source} chain.
 * Singularity-powered: chain linked and concentration >= 1.
 * <p>
 * Per-tick results are cached via {@link Level#getGameTime()}.
 */
public final class SingularityStress {

    private SingularityStress() {
    }

    // ── State ──────────────────────────────────────────────────────────────

    public enum SingularityState {
        NONE        ("singularity.state.none"),
        ACTIVE      ("singularity.state.active"),
        OVEREXCITED ("singularity.state.overexcited"),
        ULTIMATE    ("singularity.state.ultimate");

        private final String key;

        SingularityState(String key) {
            this.key = key;
        }

        public String key() {
            return key;
        }

        /**
         * Compares by declaration order, so the constants must stay ordered from weakest to
         * strongest for this to work.
         */
        public boolean atLeast(SingularityState other) {
            return this.ordinal() >= other.ordinal();
        }
    }

    public static final int ULTIMATE_BONUS = 1;

    /** Ultimate threshold: |speed| at or above this. */
    public static final float ULTIMATE_RPM = 256f;

    public static final float OPERATING_RPM = 1f;

    /** Diagnostic flag. Normally false. */
    public static final boolean DEBUG_SOURCE_CHAIN = false;

    /**
     * Ultimate is tested before overexcited, so with both flags set a speed of -300 RPM gives
     * ULTIMATE, and 200 RPM with a threshold of 128 gives OVEREXCITED. A speed exactly equal to
     * overexciteRpm stays ACTIVE, because that test is strict.
     */
    public static SingularityState stateOf(float concentration, boolean chainLinked,
                                           float speed, boolean overexciteEligible, float overexciteRpm,
                                           boolean ultimateEligible) {
        // Without a linked chain, or with concentration under 1, no speed can raise the state.
        if (!chainLinked || concentration < 1f) {
            return SingularityState.NONE;
        }
        float absSpeed = Math.abs(speed);
        if (ultimateEligible && absSpeed >= ULTIMATE_RPM) {
            return SingularityState.ULTIMATE;
        } else if (overexciteEligible && absSpeed > overexciteRpm) {
            return SingularityState.OVEREXCITED;
        }
        return SingularityState.ACTIVE;
    }

    // ── Data records ───────────────────────────────────────────────────────

    public record NetworkSnapshot(float capacity, float consumption, float idleStress) {
        public static final NetworkSnapshot EMPTY = new NetworkSnapshot(0f, 0f, 0f);
    }

    public record CompressorInfo(boolean running, boolean qcSuppressed, float qcLoss, float production) {
        public static final CompressorInfo IDLE = new CompressorInfo(false, false, 0f, 0f);
    }

    /**
     * allSuppressed only means something when foundController is true, since a walk that meets no
     * controller leaves it at true.
     */
    private record ChainResult(float visibleSsu, boolean foundController, boolean allSuppressed) {
        public static final ChainResult EMPTY = new ChainResult(0f, false, false);
    }

    public record SingularityInfo(float ssuAmount, float capacity, float needSsu,
                                  float concentration, boolean chainLinked,
                                  boolean qcSuppressed) {
        public static final SingularityInfo NONE =
                new SingularityInfo(0f, 0f, 0f, 0f, false, false);

        // ── Derived getters ────────────────────────────────────────────────────

        /** Concentration as a 0-100 percentage (for display). */
        public float concentrationPercent() { return concentration * 100f; }
    }

    // ── Per-tick cache ─────────────────────────────────────────────────────

    private record CacheKey(Level level, long networkId) {
    }

    private static final Map<CacheKey, NetworkSnapshot> SNAPSHOT_CACHE = new HashMap<>();
    private static final Map<CacheKey, Map<BlockPos, CompressorInfo>> COMPRESSOR_CACHE = new HashMap<>();
    private static final Map<CacheKey, Map<BlockPos, ChainResult>> CHAIN_CACHE = new HashMap<>();
    /**
     * One stamp serves all levels, so a call with a level whose game time differs from the stamp
     * clears the cached entries of every level.
     */
    private static long cacheStamp = -1L;

    private static void ensureTickCache(Level level) {
        long now = level.getGameTime();
        if (cacheStamp != now) {
            cacheStamp = now;
            SNAPSHOT_CACHE.clear();
            COMPRESSOR_CACHE.clear();
            CHAIN_CACHE.clear();
        }
    }

    // ── Public API ─────────────────────────────────────────────────────────

    /**
     * Analyzes a kinetic BE and returns its singularity info.
     */
    public static SingularityInfo analyze(KineticBlockEntity be) {
        if (be == null || be.getLevel() == null || be.isRemoved()) {
            return SingularityInfo.NONE;
        }

        NetworkSnapshot snapshot = snapshotOf(be);
        ChainResult chain = chainOf(be);
        // Example: 4 SU per RPM at -64 RPM needs 256 SU, which at the default ratio of 32 is 8
        // SSU. With 4 visible SSU, concentration is then 0.5.
        float needSu  = be.calculateStressApplied() * Math.abs(be.getSpeed());
        float needSsu = needSu / SingularityConfig.compressionRatio();

        float concentration;
        // A block that needs nothing, such as a stopped one, counts as fully concentrated as soon
        // as any SSU is visible upstream, and as zero otherwise.
        if (needSsu <= 0f) {
            concentration = chain.visibleSsu() > 0f ? 1f : 0f;
        } else {
            // Clamped so surplus SSU never pushes concentration above 1, which keeps the display
            // at most 100%.
            concentration = Mth.clamp(chain.visibleSsu() / needSsu, 0f, 1f);
        }

        // qcSuppressed also requires foundController, because allSuppressed starts true and stays
        // true on a walk that meets no controller.
        return new SingularityInfo(
                chain.visibleSsu(), snapshot.capacity(), needSsu, concentration,
                chain.foundController(), chain.foundController() && chain.allSuppressed()
        );
    }

    public static NetworkSnapshot snapshotOf(KineticBlockEntity be) {
        Level level   = be.getLevel();
        Long  network = be.network;
        // A block not yet attached to a network gets the empty snapshot, and that result is not
        // cached.
        if (level == null || network == null) {
            return NetworkSnapshot.EMPTY;
        }
        ensureTickCache(level);

        CacheKey key = new CacheKey(level, network);
        NetworkSnapshot cached = SNAPSHOT_CACHE.get(key);
        if (cached != null) {
            return cached;
        }

        KineticNetwork kn = be.getOrCreateNetwork();
        if (kn == null) {
            return NetworkSnapshot.EMPTY;
        }

        float capacity    = kn.calculateCapacity();
        float consumption = kn.calculateStress();
        // Floored at zero, so an overstressed network reports 0 idle instead of a negative value;
        // for example, capacity 2048 and consumption 512 give 1536.
        float idle        = Math.max(0f, capacity - consumption);

        NetworkSnapshot snap = new NetworkSnapshot(capacity, consumption, idle);
        SNAPSHOT_CACHE.put(key, snap);
        return snap;
    }

    public static CompressorInfo compressorInfoOf(SingularityRotationSpeedControllerBlockEntity controller) {
        Level level   = controller.getLevel();
        Long  network = controller.network;
        if (level == null || network == null || controller.isRemoved()) {
            return CompressorInfo.IDLE;
        }
        ensureTickCache(level);

        CacheKey key = new CacheKey(level, network);
        // Results are stored per controller position inside the network's map, because several
        // controllers can share one network.
        Map<BlockPos, CompressorInfo> byBe = COMPRESSOR_CACHE.computeIfAbsent(key, k -> new HashMap<>());
        CompressorInfo cached = byBe.get(controller.getBlockPos());
        if (cached != null) {
            return cached;
        }

        NetworkSnapshot snap = snapshotOf(controller);
        // Running depends on the controller's theoretical speed, not the network's actual speed.
        boolean running = Math.abs(controller.getTheoreticalSpeed()) > 0f;

        // QC suppression: any stabilizer upstream on the source chain
        boolean suppressed = isStabilizerUpstream(controller);

        float idleRatio = 0f;
        // With zero capacity the ratio stays 0, which avoids a division by zero.
        if (snap.capacity() > 0f) {
            idleRatio = Mth.clamp(snap.idleStress() / snap.capacity(), 0f, 1f);
        }

        float qcLoss = 0f;
        if (!suppressed) {
            float lo = SingularityConfig.qualityLossMin();
            float hi = SingularityConfig.qualityLossMax();
            // With defaults and the snapshot above, the ratio is 1536/2048 = 0.75, giving a loss
            // of 8 + 24 × 0.75 = 26. A suppressed compressor keeps a loss of 0.
            qcLoss = lo + Math.max(0f, hi - lo) * idleRatio;
        }

        float production = 0f;
        if (running) {
            float gate = SingularityConfig.capacityGate();
            // Only idle stress above the gate produces SSU: 1536 idle minus the 1024 gate, divided
            // by 32, gives 16. Neither suppression nor loss changes production.
            production = Math.max(0f, snap.idleStress() - gate) / SingularityConfig.compressionRatio();
        }

        CompressorInfo info = new CompressorInfo(running, suppressed, qcLoss, production);
        byBe.put(controller.getBlockPos(), info);
        return info;
    }

    /**
     * Walks the axle chain UPSTREAM from {@code be}, following {@code source}
     * pointers. Sums production from every running controller.
     * The walk is purely upstream-source: {@code cur = cur.source}, repeat at most 64 times.
     */
    private static ChainResult chainOf(KineticBlockEntity be) {
        Level level   = be.getLevel();
        Long  network = be.network;
        if (level == null || network == null) {
            return ChainResult.EMPTY;
        }
        ensureTickCache(level);

        CacheKey key = new CacheKey(level, network);
        Map<BlockPos, ChainResult> byBe = CHAIN_CACHE.computeIfAbsent(key, k -> new HashMap<>());
        ChainResult cached = byBe.get(be.getBlockPos());
        if (cached != null) {
            return cached;
        }

        float   sum            = 0f;
        boolean found          = false;
        boolean allSuppressed  = true;

        // The walk starts at the source, not at be itself, so be's own production is never added
        // to its own sum.
        BlockPos cur   = be.source;
        final int MAX  = 64;

        for (int i = 0; i < MAX && cur != null; i++) {
            // An unloaded position makes the whole result empty for the rest of the tick, so
            // partial sums are never reported.
            if (!level.isLoaded(cur)) {
                // chain not fully loaded: report an empty result for this tick
                byBe.put(be.getBlockPos(), ChainResult.EMPTY);
                return ChainResult.EMPTY;
            }
            BlockEntity blockEntity = level.getBlockEntity(cur);
            // Only a return to the starting block is caught here; any other loop is cut off by the
            // 64-step limit.
            if (blockEntity == be) {
                break; // wrapped back to ourselves — cycle
            }

            // Every controller met adds its production, so running controllers in series stack. A
            // single unsuppressed controller is enough to clear allSuppressed.
            if (blockEntity instanceof SingularityRotationSpeedControllerBlockEntity controller) {
                found = true;
                CompressorInfo compressor = compressorInfoOf(controller);
                if (!compressor.qcSuppressed()) {
                    allSuppressed = false;
                }
                if (compressor.running()) {
                    sum += compressor.production();
                }
            }

            // A missing or non-kinetic block entity ends the walk, keeping whatever was summed so
            // far.
            if (!(blockEntity instanceof KineticBlockEntity bke)) {
                break;
            }

            // Follow upstream source only.
            cur = bke.source;
        }

        ChainResult res = new ChainResult(sum, found, allSuppressed);
        byBe.put(be.getBlockPos(), res);
        return res;
    }

    /**
     * Returns whether the upstream chain starting from this BE actually
     * contains at least one SingularityRotationSpeedControllerBlockEntity.
     */
    public static boolean isChainLinked(KineticBlockEntity be) {
        if (be == null || be.getLevel() == null) {
            return false;
        }
        return chainOf(be).foundController();
    }

    /**
     * Walks UPSTREAM along the networking {@code source} chain from this controller,
     * looking for a QC stabilizer BlockEntity. If found, this compressor
     * is QC-suppressed (no quality losses).
     * <p>
     * Walks at most 64 blocks, stops early when the chain runs out.
     */
    private static boolean isStabilizerUpstream(SingularityRotationSpeedControllerBlockEntity controller) {
        Level level = controller.getLevel();
        if (level == null) {
            return false;
        }

        // Unlike chainOf, this walk is not cached. The first stabilizer found within 64 steps
        // returns true; every other way out of the walk returns false.
        BlockPos cur = controller.source;
        final int MAX = 64;

        for (int i = 0; i < MAX && cur != null; i++) {
            if (!level.isLoaded(cur)) {
                return false; // treat unloaded chain as unsuppressed
            }
            BlockEntity blockEntity = level.getBlockEntity(cur);
            if (blockEntity == controller) {
                return false; // wrapped back — cycle
            }
            if (blockEntity instanceof SingularityStabilizerBlockEntity) {
                return true;
            }
            if (!(blockEntity instanceof KineticBlockEntity bke)) {
                return false; // chain ended at non-kinetic, no stabilizer
            }
            cur = bke.source;
        }

        return false;
    }

    public static boolean isSingularityPowered(KineticBlockEntity be) {
        SingularityInfo info = analyze(be);
        // Matches stateOf returning anything but NONE for the same info, whatever the speed.
        return info.chainLinked() && info.concentration() >= 1f;
    }

    // ── Display helpers ────────────────────────────────────────────────────

    /**
     * Returns a new {@link LangBuilder} using the mod ID as the key prefix.
     */
    public static LangBuilder lang() {
        return new LangBuilder("avaritia_singularity_stress");
    }

    /**
     * SSU consumed per RPM of shaft speed, derived from the BE's stress occupancy.
     */
    public static float ssuPerRpm(KineticBlockEntity be) {
        // Example: 4 SU per RPM, with ratio 32 and multiplier 1, gives 0.125 SSU per RPM.
        float equiv = SingularityConfig.compressionRatio() * SingularityConfig.ssuToSuRatio();
        return be.calculateStressApplied() / equiv;
    }

    /**
     * Adds the singularity-stress stat lines to a Create goggle tooltip,
     * using the {@link SingularityInfo} and {@link SingularityState} supplied by the caller.
     */
    public static void addSingularityStats(List<Component> tooltip, float stressAtBase, float speed,
                                           SingularityInfo info, SingularityState state) {
        // Example: stressAtBase 4 at 64 RPM is 256 SU, shown as 8 SSU with default settings.
        float theoreticalSuPerTick = stressAtBase * Math.abs(speed);
        float equivDivisor = SingularityConfig.compressionRatio() * SingularityConfig.ssuToSuRatio();

        lang().translate("singularity.goggles.stats").forGoggles(tooltip);

        lang().translate("singularity.goggles.impact").style(ChatFormatting.GRAY)
                .forGoggles(tooltip);

        lang()
                .text(LangNumberFormat.format(theoreticalSuPerTick / equivDivisor))
                .space()
                .translate("generic.unit.ssu").style(ChatFormatting.AQUA)
                .space()
                .add(CreateLang.translate("gui.goggles.at_current_speed").style(ChatFormatting.DARK_GRAY))
                .forGoggles(tooltip, 1);

        float concentrationPercent = info.concentrationPercent();
        // Two decimals are shown, so a concentration of 0.5 reads 50.00%; only full concentration
        // is coloured AQUA.
        LangBuilder concentrationText =
                lang().translate("singularity.goggles.concentration",
                        String.format("%.2f%%", concentrationPercent));
        concentrationText.style(concentrationPercent >= 100f
                ? ChatFormatting.AQUA : ChatFormatting.GRAY);
        concentrationText.forGoggles(tooltip, 1);

        // A switch expression over the enum must cover every constant, so adding a state without a
        // colour here fails to compile.
        ChatFormatting stateColor = switch (state) {
            case NONE -> ChatFormatting.DARK_GRAY;
            case ACTIVE -> ChatFormatting.AQUA;
            case OVEREXCITED -> ChatFormatting.GOLD;
            case ULTIMATE -> ChatFormatting.LIGHT_PURPLE;
        };
        // The state label and the state's own translation share one line, and each is styled
        // separately.
        LangBuilder stateLine = lang().translate("singularity.goggles.state").style(ChatFormatting.GRAY)
                .add(lang().translate(state.key).style(stateColor));
        stateLine.forGoggles(tooltip, 1);
    }
}
