/*
 * Builds the Simplified Chinese language file for the avaritia_singularity_stress mod during
 * NeoForge data generation. The constructor binds the provider to that mod id and the zh_cn
 * locale. addTranslations then registers each key-to-text pair in one pass. Block and item names
 * are keyed through the registered objects themselves. GUI, tooltip, goggle, status and ponder
 * texts are keyed by hand-written strings that the reading code must request verbatim. Texts with
 * %s or %n$s placeholders expect the caller to pass matching arguments when the translatable
 * component is built.
 */
package committee.nova.avaritia_singularity_stress.init.provider;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.avaritia_singularity_stress.init.registry.ModItems;

import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.data.LanguageProvider;

/**
 * Inherits the key map and the JSON writing from LanguageProvider; this subclass only supplies the
 * entries and keeps no fields of its own.
 */
public class ModLanguageProviderZhCn extends LanguageProvider {

    /**
     * The PackOutput decides the root directory, and LanguageProvider writes the result as
     * lang/zh_cn.json under the assets folder of the given mod id. The id string therefore has to
     * equal the mod's namespace, or the game will not find the file.
     */
    public ModLanguageProviderZhCn(PackOutput output) {
        super(output, "avaritia_singularity_stress", "zh_cn");
    }

    /**
     * LanguageProvider calls this when the data generator runs, before the collected map is
     * written. A key may be added only once, because LanguageProvider throws on a repeated key and
     * the provider run fails. A new entry therefore needs a key that appears nowhere else in this
     * method.
     */
    @Override
    protected void addTranslations() {
        // Creative tab title key. It is a plain string, so it must match the key the tab is built
        // with character for character; an unmatched key is shown raw in game.
        this.add("itemGroup.avaritia_singularity_stress", "奇点应力");
        // Passing the block instead of a string lets LanguageProvider derive the key from the
        // block's description id, so the key follows the registry entry. Calling get() resolves
        // the holder, so the block must already be registered when this method runs.
        this.add(ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), "终焉动力合成器");
        this.add(ModBlocks.EXTREME_SMITHING_CRAFTER.get(), "终焉锻造器");
        this.add(ModBlocks.BLAZE_CUBE_CRAFTER.get(), "炽骨立方合成器");
        this.add(ModBlocks.EXTREME_DRILL.get(), "终焉钻头");
        this.add(ModBlocks.EXTREME_WATER_WHEEL.get(), "终焉水车");
        this.add(ModBlocks.EXTREME_CONNECTOR.get(), "终焉连接器");
        this.add(ModBlocks.EXTREME_CRAFTING_TERMINAL.get(), "终焉动能合成终端");
        // Crafting-terminal screen strings start here. Each key spells out the full
        // gui.avaritia_singularity_stress.crafting_terminal. prefix rather than building it from a
        // variable.
        this.add("gui.avaritia_singularity_stress.crafting_terminal.search_hint", "搜索名称或 ID");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.list_empty", "没有匹配的配方");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.no_selection", "未选择配方");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.selected_missing", "选中的配方已不存在（数据包已变更？）");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.unsupported", "该配方无法由终端自动合成");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.materials", "材料需求");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.materials.none", "无需材料");
        // %s is a sequential placeholder filled from the first argument of the translatable
        // component; for example, an argument of 4 renders with 4 in its place.
        this.add("gui.avaritia_singularity_stress.crafting_terminal.materials.need", "需要：%s");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.materials.variants", "%s 种候选");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.materials.more", "还有 %s 种");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.preview.empty", "空");
        // Two sequential %s slots: the first argument fills the first and the second fills the
        // next, so arguments 2 and 3 render as 2, 3.
        this.add("gui.avaritia_singularity_stress.crafting_terminal.preview.cell", "格 %s, %s");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.preview.no_candidates", "没有匹配物品");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.metric.crafters", "合成器：%s");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.metric.stress", "应力：%s");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.network.ready", "网络就绪");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.network.missing", "无连接器网络");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.network.incomplete", "链不完整：查朝向与箭头");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.network.not_ready", "网络暂未就绪");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.craft", "自动合成");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.pin", "钉住");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.unpin", "取消");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.craft.pending", "合成请求已发送…");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.craft.no_selection", "请先选择配方");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.craft.stale", "选中的配方已不存在");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.hint.select", "选择配方后点击自动合成");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.recipe_id", "配方：%s");
        // These status.* keys are separate from the network.* keys above, even where meanings
        // overlap, so each text must be requested by its own key.
        this.add("gui.avaritia_singularity_stress.crafting_terminal.status.started", "已开始自动合成");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.status.invalid_recipe", "配方无效或不受支持");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.status.invalid_network", "没有有效的合成器网络");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.status.busy", "合成器网络正忙");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.status.no_power", "有合成器未转动");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.status.grid_mismatch", "合成器网格放不下该配方");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.status.missing_materials", "相邻仓库缺少材料");
        this.add("gui.avaritia_singularity_stress.crafting_terminal.status.transfer_failed", "材料转移失败，已回滚");
        // Item name added through the item object, so its key comes from the item's description
        // id, just like the block entries.
        this.add(ModItems.NEUTRON_EXTENDO_GRIP.get(), "深空延拓之手");
        // The underscores are stored exactly as written. LanguageProvider copies values unchanged
        // into the JSON, so any handling of them belongs to whatever code reads these tooltip
        // keys.
        this.add("item.avaritia_singularity_stress.neutron_extendo_grip.tooltip.summary", "大幅度_增加_了使用者的_触及距离_，并提升_攻击_与_挖掘_能力。可以使用_背罐_供能。");
        // Condition and behaviour keys share a number from 1 to 3, pairing each condition text
        // with the behaviour text of the same index.
        this.add("item.avaritia_singularity_stress.neutron_extendo_grip.tooltip.condition1", "在副手时");
        this.add("item.avaritia_singularity_stress.neutron_extendo_grip.tooltip.behaviour1", "增加_主手_使用物品的_触及距离_。");
        this.add("item.avaritia_singularity_stress.neutron_extendo_grip.tooltip.condition2", "双手各持一只时");
        this.add("item.avaritia_singularity_stress.neutron_extendo_grip.tooltip.behaviour2", "_触及距离_提升得更远。");
        this.add("item.avaritia_singularity_stress.neutron_extendo_grip.tooltip.condition3", "装备背罐时");
        this.add("item.avaritia_singularity_stress.neutron_extendo_grip.tooltip.behaviour3", "使用罐中_气压_来_抵消_深空延拓之手_的_耐久_损耗。");

        // These keys sit under jei.extreme_crafter. rather than the mod's namespace, so nothing
        // ties them to the mod id. They must match whatever code looks them up exactly.
        this.add("jei.extreme_crafter.tier.sculk", "终焉合成器(幽匿工作台)");
        this.add("jei.extreme_crafter.tier.nether", "终焉合成器(下界工作台)");
        this.add("jei.extreme_crafter.tier.end", "终焉合成器(末地工作台)");
        this.add("jei.extreme_crafter.tier.extreme", "终焉合成器(终焉工作台)");
        this.add("jei.extreme_crafter.smithing", "终焉锻造器");
        this.add("jei.extreme_crafter.kinetic_crafting", "终焉动能合成");
        this.add("jei.extreme_crafter.kinetic_smithing", "终焉动能锻造");

        // Another run of names keyed from registered blocks; each get() call again needs its block
        // to be registered by now.
        this.add(ModBlocks.SINGULARITY_ROTATION_SPEED_CONTROLLER.get(), "奇点压缩器");
        this.add(ModBlocks.SINGULARITY_STABILIZER.get(), "奇点稳定器");
        this.add(ModBlocks.KINETIC_NEUTRON_COLLECTOR.get(), "基础动能中子态素收集器");
        this.add(ModBlocks.KINETIC_NEUTRON_COLLECTOR_DENSE.get(), "致密动能中子态素收集器");
        this.add(ModBlocks.KINETIC_NEUTRON_COLLECTOR_ELITE.get(), "精英动能中子态素收集器");
        this.add(ModBlocks.KINETIC_NEUTRON_COLLECTOR_ULTIMATE.get(), "极限动能中子态素收集器");
        this.add(ModBlocks.KINETIC_NEUTRON_COMPRESSOR.get(), "基础动能中子态素压缩机");
        this.add(ModBlocks.KINETIC_NEUTRON_COMPRESSOR_DENSE.get(), "致密动能中子态素压缩机");
        this.add(ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ELITE.get(), "精英动能中子态素压缩机");
        this.add(ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ULTIMATE.get(), "极限动能中子态素压缩机");
        this.add(ModBlocks.WIRELESS_ITEM_FUNNEL.get(), "无线物品传输漏斗");
        this.add(ModBlocks.WIRELESS_STRESS_BRIDGE_SENDER.get(), "无线应力传输器(输出端)");
        this.add(ModBlocks.WIRELESS_STRESS_BRIDGE_RECEIVER.get(), "无线应力传输器(接收端)");
        this.add(ModBlocks.WARP_TUNNEL.get(), "空间折跃隧道");
        this.add(ModBlocks.CRYSTAL_MATRIX_ENCASED_SHAFT.get(), "水晶矩阵传动杆箱");
        this.add(ModBlocks.BLAZE_CUBE_CASING.get(), "炽骨立方机壳");
        this.add(ModBlocks.BLAZE_CUBE_ENCASED_SHAFT.get(), "炽骨立方传动杆箱");
        this.add(ModBlocks.BLAZE_CUBE_ENCASED_COGWHEEL.get(), "炽骨立方齿轮箱");
        this.add(ModBlocks.BLAZE_CUBE_ENCASED_LARGE_COGWHEEL.get(), "炽骨立方大齿轮箱");
        this.add(ModBlocks.CRYSTAL_MATRIX_ENCASED_COGWHEEL.get(), "水晶矩阵齿轮箱");
        this.add(ModBlocks.CRYSTAL_MATRIX_ENCASED_LARGE_COGWHEEL.get(), "水晶矩阵大齿轮箱");
        // Warp tunnel messages are plain string keys, not derived from the block object, so
        // renaming the warp tunnel entry does not move them.
        this.add("block.avaritia_singularity_stress.warp_tunnel.filter.any", "过滤：接收任何物品");
        this.add("block.avaritia_singularity_stress.warp_tunnel.filter.only", "过滤：仅 %s");
        // The single %s takes the first argument and is shown inside the brackets.
        this.add("block.avaritia_singularity_stress.warp_tunnel.filter.no_link", "[%s]面还没有连接，先用扳手连到另一台隧道");
        this.add("block.avaritia_singularity_stress.warp_tunnel.filter.cleared", "[%s]面的过滤已清空");
        this.add("block.avaritia_singularity_stress.warp_tunnel.link.none", "[%s]面：未绑定");
        // Three sequential placeholders filled in argument order: the first and second go into the
        // two bracketed slots, and the third follows the @ sign.
        this.add("block.avaritia_singularity_stress.warp_tunnel.link.info", "[%s]面 → [%s]面 @ %s");
        // Uses positional %1$s and %2$s, so the number fixes which argument fills each slot; %1$s
        // takes the first argument even if another language reorders the text.
        this.add("block.avaritia_singularity_stress.warp_tunnel.link.selected", "已选中[%1$s]面 %2$s（发送方），扳手右键另一台隧道的面完成绑定");
        this.add("block.avaritia_singularity_stress.warp_tunnel.config", "空间折跃隧道");
        this.add("block.avaritia_singularity_stress.warp_tunnel.config.export_filter", "出口过滤");
        this.add("block.avaritia_singularity_stress.warp_tunnel.config.unset", "未设置");
        // Only %2$s appears, so the first argument is passed but never shown. The caller still has
        // to supply at least two arguments for this slot to be filled.
        this.add("block.avaritia_singularity_stress.warp_tunnel.link.unmatched", "已设频率 %2$s，但对端未配对");
        this.add("block.avaritia_singularity_stress.warp_tunnel.link.cancel", "已取消选择");
        this.add("block.avaritia_singularity_stress.warp_tunnel.link.unbound", "[%1$s]面 %2$s 已解绑");
        // Four positional slots: given arguments a, b, c and d, the text reads [a b] → [c d]. The
        // first two arguments and the last two therefore describe the two ends, in that order.
        this.add("block.avaritia_singularity_stress.warp_tunnel.link.done", "已绑定 [%1$s %2$s] → [%3$s %4$s]（箭头=物品流向）");
        this.add("block.avaritia_singularity_stress.warp_tunnel.link.gone", "选中的隧道已不存在");
        // Six direction labels, one key for each of north, east, south, west, up and down, each
        // ending in the lowercase direction name.
        this.add("block.avaritia_singularity_stress.warp_tunnel.dir.north", "北");
        this.add("block.avaritia_singularity_stress.warp_tunnel.dir.east", "东");
        this.add("block.avaritia_singularity_stress.warp_tunnel.dir.south", "南");
        this.add("block.avaritia_singularity_stress.warp_tunnel.dir.west", "西");
        this.add("block.avaritia_singularity_stress.warp_tunnel.dir.up", "上");
        this.add("block.avaritia_singularity_stress.warp_tunnel.dir.down", "下");
        // %s is again the first argument, shown inside the brackets.
        this.add("block.avaritia_singularity_stress.warp_tunnel.link.not_bindable", "[%s]面接不了传送带，只有四个侧面能绑定");
        this.add("block.avaritia_singularity_stress.warp_tunnel.link.no_belt", "[%s]面没有传送带，这里没得绑");
        // This holds only the shared key prefix. For example, prefix +
        // "generic.unit.ssu" becomes "avaritia_singularity_stress.generic.unit.ssu", with no
        // "gui." or "block." category in between.
        String prefix = "avaritia_singularity_stress.";
        // Keys built with the prefix must be requested in the same prefix-first shape. A lookup
        // that inserts gui. or block. would miss them.
        this.add(prefix + "generic.unit.ssu", "ssu");
        // %1$s is positional, and the minus sign before it is literal text, so an argument of 25
        // renders as -25.
        this.add(prefix + "kinetic_neutron_compressor.goggles.efficiency", "效能:原料消耗 -%1$s");
        this.add(prefix + "singularity.goggles.stats", "奇点动力学状态:");
        this.add(prefix + "singularity.goggles.impact", "奇点应力影响:");
        this.add(prefix + "singularity.goggles.concentration", "奇点浓度:%1$s");
        this.add(prefix + "singularity.goggles.state", "状态:");
        this.add(prefix + "singularity.state.none", "无");
        this.add(prefix + "singularity.state.active", "奇点状态");
        this.add(prefix + "singularity.state.overexcited", "奇点状态(超激发态)");
        this.add(prefix + "singularity.state.ultimate", "奇点状态(终极激发态)");
        // Two positional slots: %1$s comes before ssu and %2$s before su, so arguments 10 and 200
        // render as 10 ssu and 200 su.
        this.add(prefix + "singularity.goggles.compressing", "正在压缩:%1$s ssu(空闲应力 %2$s su)");
        this.add(prefix + "singularity.goggles.below_gate", "空闲应力未达门槛(%1$s su):暂不产出 ssu");
        this.add(prefix + "singularity.goggles.qc_suppressed", "B14 稳定器:品控损耗已抑制");
        this.add(prefix + "singularity.goggles.idle", "待机:未运转");
        // %1$s and %2$s fill the frequency text and the bracketed part, in that order.
        this.add(prefix + "wireless.goggles.frequency", "频率:%1$s(%2$s)");
        this.add(prefix + "wireless.goggles.unbound", "未绑定频率(用频率卡右键写入)");
        this.add(prefix + "wireless.goggles.status", "状态:%1$s");
        this.add(prefix + "wireless.goggles.io_face", "接网面:%1$s");
        this.add(prefix + "wireless.goggles.speed", "转速:%1$s RPM");
        this.add(prefix + "wireless.goggles.facing", "管道接入面:%1$s");
        this.add(prefix + "wireless.goggles.peer", "对端:%1$s");
        this.add(prefix + "wireless.goggles.required_facing", "端口需要朝向:%1$s");
        this.add(prefix + "wireless.goggles.transfer_out", "桥流量:%1$s su(已从源网扣除)");
        this.add(prefix + "wireless.goggles.transfer_in", "桥流量:%1$s su(已注入本网)");
        // Three positional slots for production, consumption and idle stress: arguments 100, 60
        // and 40 fill them left to right.
        this.add(prefix + "wireless.goggles.net", "本网:产能 %1$s / 消耗 %2$s / 空闲 %3$s su");
        this.add(prefix + "wireless.goggles.source_speed", "源网转速:%1$s RPM");
        this.add(prefix + "wireless.goggles.limit_send", "送出上限:%1$s su");
        this.add(prefix + "wireless.goggles.limit_receive", "接收上限:%1$s su");
        this.add(prefix + "wireless.goggles.priority", "优先级:%1$s");
        this.add(prefix + "wireless.status.unbound", "未绑定频率");
        this.add(prefix + "wireless.status.no_network", "未接入应力网络(要在唯一的接网面上接轴或齿轮)");
        this.add(prefix + "wireless.status.no_headroom", "源网没有空闲应力");
        this.add(prefix + "wireless.status.no_peer", "范围内没有同频率的接收端");
        this.add(prefix + "wireless.status.sending", "传输中(输出端)");
        this.add(prefix + "wireless.status.receiving", "供电中(接收端)");
        this.add(prefix + "wireless.status.receive_idle", "等待输出端推送");
        this.add(prefix + "wireless.status.pending", "检测中…");
        this.add(prefix + "jade.progress", "进度:%1$s");
        // %1$s is followed by the seconds unit in the text, so a bare number such as 5 renders as
        // 5 with that unit.
        this.add(prefix + "jade.cycle", "运行周期:%1$s 秒");
        this.add(prefix + "jade.state", "状态:%1$s");
        this.add(prefix + "jade.stabilizer", "额外损耗抑制中");
        // Same text as the crafting terminal preview.empty entry, but under a different key. The
        // two keys are independent, so changing one leaves the other as it was.
        this.add("gui.avaritia_singularity_stress.empty", "空");
        this.add("item.avaritia_singularity_stress.wireless_frequency_card", "无线频率卡");
        this.add("item.avaritia_singularity_stress.wireless_frequency_card.tooltip.frequency", "频率：%s");
        this.add("item.avaritia_singularity_stress.wireless_frequency_card.tooltip.hint", "右键空气配置，右键机器写入");
        this.add("item.avaritia_singularity_stress.wireless_frequency_card.unset", "未设置");
        // Two sequential %s slots: the first argument is shown first, and the second goes inside
        // the full-width parentheses.
        this.add("item.avaritia_singularity_stress.wireless_frequency_card.read", "频道 %s（%s）");
        this.add("item.avaritia_singularity_stress.wireless_frequency_card.read_none", "机器无频道");
        this.add("item.avaritia_singularity_stress.wireless_frequency_card.write", "已写入频道 %s");
        // The same two visibility texts repeat under gui.avaritia_singularity_stress.visibility.*
        // below. They are separate keys, so keeping them alike means editing both pairs.
        this.add("item.avaritia_singularity_stress.wireless_frequency_card.visibility.private", "私有");
        this.add("item.avaritia_singularity_stress.wireless_frequency_card.visibility.public", "公用");
        this.add("gui.avaritia_singularity_stress.preset.save", "覆盖保存到预设 %s");
        this.add("gui.avaritia_singularity_stress.preset.load", "读取预设频率：%s");
        this.add("gui.avaritia_singularity_stress.visibility.private", "私有");
        this.add("gui.avaritia_singularity_stress.visibility.public", "公用");
        this.add("gui.avaritia_singularity_stress.preset.empty", "预设为空");
        this.add("gui.avaritia_singularity_stress.wireless.send_limit", "送出上限");
        this.add("gui.avaritia_singularity_stress.wireless.receive_limit", "接收上限");
        this.add("gui.avaritia_singularity_stress.wireless.priority", "优先级");
        this.add("gui.avaritia_singularity_stress.wireless.status_line", "状态：%s");
        this.add("gui.avaritia_singularity_stress.wireless.bridge_flow", "桥流量：%s su");
        // Three sequential %s slots, filled left to right and separated by slashes in the text.
        this.add("gui.avaritia_singularity_stress.wireless.net_line", "网络 产/耗/闲：%s/%s/%s");
        // The count 1 is literal in this text; its one argument is the range shown before the
        // block unit.
        this.add("gui.avaritia_singularity_stress.wireless.peers_ok", "同频道 1 台 · 范围 %s 格");
        // Two sequential slots: the first argument is the receiver count and the second is the
        // range, so arguments 3 and 16 render as 3 and then 16.
        this.add("gui.avaritia_singularity_stress.wireless.peers_targets", "对端 %s 个接收端 · 范围 %s 格");
        this.add("gui.avaritia_singularity_stress.wireless.peers_sources", "同频道 %s 个输出端 · 范围 %s 格");
        this.add("gui.avaritia_singularity_stress.wireless.peers_none", "范围内没有同频道设备（%s 格）");
        // One argument, the count shown before the colon.
        this.add("gui.avaritia_singularity_stress.wireless.peers_ambiguous", "同频道 %s 台：歧义，已停机");
        this.add("gui.avaritia_singularity_stress.wireless.peers_pending", "同频道设备：检测中…");
        this.add("gui.avaritia_singularity_stress.wireless.apply_card", "套用频率卡");
        this.add("gui.avaritia_singularity_stress.wireless.apply_card.no_card", "手中没有频率卡");
        this.add("gui.avaritia_singularity_stress.wireless.apply_card.unset", "频率卡没有设置频道");
        this.add("gui.avaritia_singularity_stress.wireless.apply_card.done", "已套用频道 %s");
        // This gui. gear-speed label has no placeholder. The goggle version added below under the
        // prefix takes %1$s RPM, so the two keys are not interchangeable.
        this.add("gui.avaritia_singularity_stress.wireless.gear_speed", "档位转速");
        this.add("gui.avaritia_singularity_stress.wireless.send_ratio", "送出占比");
        this.add("gui.avaritia_singularity_stress.wireless.external_output", "外部输出");
        // Added after the gui block but built with the same prefix as the other goggle keys, so it
        // shares their key shape though not their position in the list.
        this.add(prefix + "wireless.goggles.gear_speed", "档位转速:%1$s RPM");

        // Ponder keys spell the mod prefix out literally instead of using the prefix variable. The
        // resulting keys have the same form, so either style gives the same lookup.
        this.add("avaritia_singularity_stress.ponder.blaze_cube_casing.header", "给齿轮装壳");
        this.add("avaritia_singularity_stress.ponder.blaze_cube_casing.text_1", "炽骨立方机壳，可以用来装饰齿轮");
        this.add("avaritia_singularity_stress.ponder.crystal_matrix_casing.header", "给齿轮装壳");
        this.add("avaritia_singularity_stress.ponder.crystal_matrix_casing.text_1", "水晶矩阵机壳，可以用来装饰齿轮");
        this.add("avaritia_singularity_stress.ponder.warp_tunnel.header", "跨带送货");
        this.add("avaritia_singularity_stress.ponder.warp_tunnel.text_1", "和普通隧道一样，盖在传送带上");
        this.add("avaritia_singularity_stress.ponder.warp_tunnel.text_2", "每个侧面一个过滤槽");
        this.add("avaritia_singularity_stress.ponder.warp_tunnel.text_3", "另一条带子上再放一台");
        this.add("avaritia_singularity_stress.ponder.warp_tunnel.text_4", "扳手点一面，再点另一台隧道的面");
        this.add("avaritia_singularity_stress.ponder.warp_tunnel.text_5", "从你选的那一面出来");
        this.add("avaritia_singularity_stress.ponder.warp_tunnel.text_6", "通电就停");
        this.add("avaritia_singularity_stress.ponder.wireless_item_funnel.header", "无线物品传输漏斗");
        this.add("avaritia_singularity_stress.ponder.wireless_item_funnel.text_1", "无线漏斗拥有正常漏斗的功能");
        this.add("avaritia_singularity_stress.ponder.wireless_item_funnel.text_2", "无线漏斗需要设置频率");
        this.add("avaritia_singularity_stress.ponder.wireless_item_funnel.text_3", "使用无线频率卡能直接输入频率");
        this.add("avaritia_singularity_stress.ponder.wireless_item_funnel.text_4", "只要有同频在收集的漏斗,这种没有贴近容器的漏斗也能收集物品");
        this.add("avaritia_singularity_stress.ponder.wireless_item_funnel.text_5", "未开启外部输出的情况下漏斗会直接抽取容器内的物品,但不会把物品吐出来");
        this.add("avaritia_singularity_stress.ponder.wireless_item_funnel.text_6", "开启外部输出则会正常吐出物品");
        // Tag entries come in pairs: the tag key holds the name, and the same key plus
        // .description holds its description.
        this.add("avaritia_singularity_stress.ponder.tag.avaritia", "无尽贪婪");
        this.add("avaritia_singularity_stress.ponder.tag.avaritia.description", "方块与组件");
        this.add("avaritia_singularity_stress.ponder.extreme_mechanical_crafter.header", "终焉动力合成器");
        this.add("avaritia_singularity_stress.ponder.extreme_mechanical_crafter.text_1", "终焉动力合成器阵列可以合成无尽贪婪任何工作台配方的物品");
        this.add("avaritia_singularity_stress.ponder.extreme_mechanical_crafter.text_2", "机制上与动力合成器基本无异");
        this.add("avaritia_singularity_stress.ponder.extreme_smithing_crafter.header", "终焉锻造器");
        this.add("avaritia_singularity_stress.ponder.extreme_smithing_crafter.text_1", "用于合成终焉锻造配方");
        this.add("avaritia_singularity_stress.ponder.singularity_rotation_speed_controller.header", "获取奇点应力");
        this.add("avaritia_singularity_stress.ponder.singularity_rotation_speed_controller.text_1", "奇点压缩器可以将上游的富余空闲应力转化为奇点应力");
        this.add("avaritia_singularity_stress.ponder.singularity_rotation_speed_controller.text_2", "压缩器会产生额外的损耗通过抑制器可以改善");
        this.add("avaritia_singularity_stress.ponder.singularity_rotation_speed_controller.text_3", "奇点动能机器能够通过奇点应力获得强化");
        // Scene keys carry the scene name as written, including the short suffix, so they must
        // match the scene id exactly. The header and numbered text_N keys belong to that one
        // scene.
        this.add("avaritia_singularity_stress.ponder.warp_tunnel_s_47ed8.header", "使用折跃功能进行分流");
        this.add("avaritia_singularity_stress.ponder.warp_tunnel_s_47ed8.text_1", "现在两个隧道的两个面都是一个频率");
        this.add("avaritia_singularity_stress.ponder.warp_tunnel_s_47ed8.text_2", "当这一面进入物品时");
        this.add("avaritia_singularity_stress.ponder.warp_tunnel_s_47ed8.text_3", "物品会折跃到这一面出来");
        this.add("avaritia_singularity_stress.ponder.warp_tunnel_s_47ed8.text_4", "当折跃面有过滤项时,只会折跃其过滤物品,其他物品不受影响");
        this.add("avaritia_singularity_stress.ponder.warp_tunnel_scene_1.header", "空间折跃隧道");
        this.add("avaritia_singularity_stress.ponder.warp_tunnel_scene_1.text_1", "空间折跃隧道是一种特殊的隧道");
        this.add("avaritia_singularity_stress.ponder.warp_tunnel_scene_1.text_2", "四个面可以配置独立的频率");
        this.add("avaritia_singularity_stress.ponder.warp_tunnel_scene_1.text_3", "手动连接两个面使其频率相同并匹配");
        this.add("avaritia_singularity_stress.ponder.warp_tunnel_scene_1.text_4", "无线频率卡能够快速输入频率");
        this.add("avaritia_singularity_stress.ponder.wireless_stress_bridge_receiver_s_12fbb.header", "应力聚流");
        this.add("avaritia_singularity_stress.ponder.wireless_stress_bridge_receiver_s_12fbb.text_1", "相同频率可以聚流应力");
        this.add("avaritia_singularity_stress.ponder.wireless_stress_bridge_receiver_s_1b2c1.header", "应力分流");
        this.add("avaritia_singularity_stress.ponder.wireless_stress_bridge_receiver_s_1b2c1.text_1", "相同频率也可以分流应力");
        this.add("avaritia_singularity_stress.ponder.wireless_stress_bridge_receiver_scene_1.header", "无线应力传输器");
        this.add("avaritia_singularity_stress.ponder.wireless_stress_bridge_receiver_scene_1.text_1", "无线传输应力");
        this.add("avaritia_singularity_stress.ponder.wireless_stress_bridge_receiver_scene_1.text_2", "传输器需要设置频率");
        this.add("avaritia_singularity_stress.ponder.wireless_stress_bridge_receiver_scene_1.text_3", "两种方式设置频率");
        // This tag follows the same name-plus-.description pairing as the tag added above.
        this.add("avaritia_singularity_stress.ponder.tag.ponderer_exported", "思索者...");
        this.add("avaritia_singularity_stress.ponder.tag.ponderer_exported.description", "以上思索由模组思索者（Ponderer）制作并导出，了解更多：https://modrinth.com/mod/the-ponderer");
    }
}
