/*
 * Builds the en_us language table for the avaritia_singularity_stress namespace during data
 * generation. The base LanguageProvider calls addTranslations, and each add call records one key
 * and its English text, which the provider then writes out. Block and item entries pass the
 * registered object and let the base class derive the key. Every other key is a prefix constant or
 * local prefix string joined to a suffix. Placeholders such as %s and %1$s are filled only when
 * the text is displayed, so the code that looks up a key must pass matching arguments in a
 * matching order.
 */
package committee.nova.avaritia_singularity_stress.init.provider;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;
import committee.nova.avaritia_singularity_stress.init.registry.ModItems;

import net.minecraft.data.PackOutput;
import net.neoforged.neoforge.common.data.LanguageProvider;

/**
 * Keeps no state of its own. All entries go into the map held by LanguageProvider, whose add
 * rejects a key that was already added, so each key below must be unique across the whole method.
 */
public class ModLanguageProvider extends LanguageProvider {
    /**
     * Ends in a dot, so suffixes are appended without one. For example, GUITEXT + "empty" gives
     * gui.avaritia_singularity_stress.empty.
     */
    private static final String GUITEXT = "gui.avaritia_singularity_stress.";
    /**
     * Puts the namespace first and ponder second, the reverse order of GUITEXT. For example,
     * PONDER + "warp_tunnel.header" gives avaritia_singularity_stress.ponder.warp_tunnel.header.
     */
    private static final String PONDER = "avaritia_singularity_stress.ponder.";

    /**
     * The mod id passed here is the namespace the file is written under, and "en_us" is the
     * locale, so the output is assets/avaritia_singularity_stress/lang/en_us.json.
     */
    public ModLanguageProvider(final PackOutput output) {
        super(output, "avaritia_singularity_stress", "en_us");
    }

    /**
     * Runs once per data generation pass. The order of the add calls has no effect on lookup, but
     * a repeated key makes the base class throw and stops generation.
     */
    @Override
    protected void addTranslations() {
        // Written as a literal key rather than derived from a registry object, so it only shows up
        // if the creative tab's title uses exactly this key.
        this.add("itemGroup.avaritia_singularity_stress", "Avaritia Singularity Stress");

        // add(Block, String) takes the key from the block's description id, of the form
        // block.avaritia_singularity_stress.<registry path>. ModBlocks holders are resolved with
        // get() here, so they must already be bound when data generation runs.
        this.add(ModBlocks.EXTREME_MECHANICAL_CRAFTER.get(), "Extreme Mechanical Crafter");

        this.add(ModBlocks.EXTREME_SMITHING_CRAFTER.get(), "Extreme Smithing Crafter");

        this.add(ModBlocks.BLAZE_CUBE_CRAFTER.get(), "Blaze Cube Crafter");

        this.add(ModBlocks.EXTREME_DRILL.get(), "Extreme Drill");

        this.add(ModBlocks.EXTREME_WATER_WHEEL.get(), "Extreme Water Wheel");
        this.add(ModBlocks.EXTREME_CONNECTOR.get(), "Extreme Connector");

        this.add(ModBlocks.EXTREME_CRAFTING_TERMINAL.get(), "Extreme Kinetic Crafting Terminal");

        // Extreme Kinetic Crafting Terminal GUI
        this.add(GUITEXT + "crafting_terminal.search_hint", "Search name or ID");
        // Every crafting-terminal key shares the GUITEXT + "crafting_terminal." stem. Texts
        // without a placeholder take no arguments.
        this.add(GUITEXT + "crafting_terminal.list_empty", "No matching recipes");
        this.add(GUITEXT + "crafting_terminal.no_selection", "No recipe selected");
        this.add(GUITEXT + "crafting_terminal.selected_missing", "Selected recipe is no longer available (datapack changed?)");
        this.add(GUITEXT + "crafting_terminal.unsupported", "This recipe cannot be auto-crafted by the terminal");
        this.add(GUITEXT + "crafting_terminal.materials", "Materials");
        this.add(GUITEXT + "crafting_terminal.materials.none", "No materials");
        // Required, variants and more each take exactly one %s argument.
        this.add(GUITEXT + "crafting_terminal.materials.need", "Required: %s");
        this.add(GUITEXT + "crafting_terminal.materials.variants", "%s candidate types");
        this.add(GUITEXT + "crafting_terminal.materials.more", "+%s more");
        this.add(GUITEXT + "crafting_terminal.preview.empty", "Empty");
        // Takes two plain %s arguments, filled left to right in the order the caller passes them.
        this.add(GUITEXT + "crafting_terminal.preview.cell", "Slot %s, %s");
        this.add(GUITEXT + "crafting_terminal.preview.no_candidates", "No matching items");
        this.add(GUITEXT + "crafting_terminal.metric.crafters", "Crafters: %s");
        this.add(GUITEXT + "crafting_terminal.metric.stress", "Stress: %s");
        // Four mutually worded network states, none with arguments.
        this.add(GUITEXT + "crafting_terminal.network.ready", "Network ready");
        this.add(GUITEXT + "crafting_terminal.network.missing", "No connector network");
        this.add(GUITEXT + "crafting_terminal.network.incomplete", "Chain incomplete: check facing");
        this.add(GUITEXT + "crafting_terminal.network.not_ready", "Network not ready");
        this.add(GUITEXT + "crafting_terminal.craft", "Craft");
        this.add(GUITEXT + "crafting_terminal.pin", "Pin");
        this.add(GUITEXT + "crafting_terminal.unpin", "Unpin");
        this.add(GUITEXT + "crafting_terminal.craft.pending", "Craft request sent...");
        this.add(GUITEXT + "crafting_terminal.craft.no_selection", "Select a recipe first");
        this.add(GUITEXT + "crafting_terminal.craft.stale", "Selected recipe is no longer available");
        this.add(GUITEXT + "crafting_terminal.hint.select", "Select a recipe, then press Craft");
        this.add(GUITEXT + "crafting_terminal.recipe_id", "Recipe: %s");
        // Status texts, one per outcome message, with no arguments. Adding a new outcome needs a
        // new key here or it displays as the raw key.
        this.add(GUITEXT + "crafting_terminal.status.started", "Crafting started");
        this.add(GUITEXT + "crafting_terminal.status.invalid_recipe", "Invalid or unsupported recipe");
        this.add(GUITEXT + "crafting_terminal.status.invalid_network", "No valid crafter network");
        this.add(GUITEXT + "crafting_terminal.status.busy", "Crafter network is busy");
        this.add(GUITEXT + "crafting_terminal.status.no_power", "A crafter is not spinning");
        this.add(GUITEXT + "crafting_terminal.status.grid_mismatch", "Crafter grid does not fit the recipe");
        this.add(GUITEXT + "crafting_terminal.status.missing_materials", "Missing materials in adjacent storage");
        this.add(GUITEXT + "crafting_terminal.status.transfer_failed", "Material transfer failed; rolled back");

        // add(Item, String) derives item.avaritia_singularity_stress.neutron_extendo_grip. The
        // tooltip keys below extend that same id by hand, so renaming the item's registry path
        // would leave them behind.
        this.add(ModItems.NEUTRON_EXTENDO_GRIP.get(), "Neutron Extendo Grip");

        // Extendo grip tooltip
        String tooltip = "item.avaritia_singularity_stress.neutron_extendo_grip.tooltip.";
        this.add(tooltip + "summary", "Greatly _increases reach distance_ of the wielder, and boosts _Attack_ and _Mining_ speed. Can be powered with _Air_ _Pressure_ from a _Backtank_");
        // Conditions and behaviours come in numbered pairs, 1 to 3. Each conditionN line goes with
        // the behaviourN that follows it, so a new pair must use the next number for both keys.
        this.add(tooltip + "condition1", "When in Off-Hand");
        this.add(tooltip + "behaviour1", "Increases _reach distance_ of items used in the _Main-Hand_.");
        this.add(tooltip + "condition2", "With one in each hand");
        this.add(tooltip + "behaviour2", "_Reach distance_ increases even further.");
        this.add(tooltip + "condition3", "While wearing Backtank");
        this.add(tooltip + "behaviour3", "_No_ _Durability_ will be used. Instead, _Air_ _pressure_ is drained from the Tank");

        // These keys carry no mod namespace, unlike the rest of the file, so they must match the
        // literal keys used where these recipe categories are labelled. The extreme tier key is
        // shown as Eternity.
        this.add("jei.extreme_crafter.tier.sculk", "Extreme Crafter (Sculk Tier)");
        this.add("jei.extreme_crafter.tier.nether", "Extreme Crafter (Nether Tier)");
        this.add("jei.extreme_crafter.tier.end", "Extreme Crafter (End Tier)");
        this.add("jei.extreme_crafter.tier.extreme", "Extreme Crafter (Eternity Tier)");

        // Three more category titles under the same un-namespaced jei.extreme_crafter stem.
        this.add("jei.extreme_crafter.smithing", "Extreme Smithing Crafter");
        this.add("jei.extreme_crafter.kinetic_crafting", "Extreme Kinetic Crafting");
        this.add("jei.extreme_crafter.kinetic_smithing", "Extreme Kinetic Smithing");
        // The key comes from SINGULARITY_ROTATION_SPEED_CONTROLLER while the shown name is
        // Singularity Compressor. The ponder text under singularity_rotation_speed_controller uses
        // the shown name too.
        this.add(ModBlocks.SINGULARITY_ROTATION_SPEED_CONTROLLER.get(), "Singularity Compressor");
        this.add(ModBlocks.SINGULARITY_STABILIZER.get(), "Singularity Stabilizer");
        // Four tiers each for collector and compressor: base, dense, elite and ultimate. Each is a
        // separate registered block with its own key.
        this.add(ModBlocks.KINETIC_NEUTRON_COLLECTOR.get(), "Kinetic Neutronium Collector");
        this.add(ModBlocks.KINETIC_NEUTRON_COLLECTOR_DENSE.get(), "Dense Kinetic Neutronium Collector");
        this.add(ModBlocks.KINETIC_NEUTRON_COLLECTOR_ELITE.get(), "Elite Kinetic Neutronium Collector");
        this.add(ModBlocks.KINETIC_NEUTRON_COLLECTOR_ULTIMATE.get(), "Ultimate Kinetic Neutronium Collector");

        this.add(ModBlocks.KINETIC_NEUTRON_COMPRESSOR.get(), "Kinetic Neutronium Compressor");
        this.add(ModBlocks.KINETIC_NEUTRON_COMPRESSOR_DENSE.get(), "Dense Kinetic Neutronium Compressor");
        this.add(ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ELITE.get(), "Elite Kinetic Neutronium Compressor");
        this.add(ModBlocks.KINETIC_NEUTRON_COMPRESSOR_ULTIMATE.get(), "Ultimate Kinetic Neutronium Compressor");

        this.add(ModBlocks.WIRELESS_ITEM_FUNNEL.get(), "Wireless Item Funnel");
        // Sender and receiver are two distinct blocks that share one display name, told apart only
        // by the suffix in parentheses.
        this.add(ModBlocks.WIRELESS_STRESS_BRIDGE_SENDER.get(), "Wireless Stress Transmitter (Sender)");
        this.add(ModBlocks.WIRELESS_STRESS_BRIDGE_RECEIVER.get(), "Wireless Stress Transmitter (Receiver)");
        // The key follows the WARP_TUNNEL registry path, while the shown name is Spatial Fold
        // Tunnel.
        this.add(ModBlocks.WARP_TUNNEL.get(), "Spatial Fold Tunnel");
        this.add(ModBlocks.CRYSTAL_MATRIX_ENCASED_SHAFT.get(), "Crystal Matrix Encased Shaft");
        this.add(ModBlocks.BLAZE_CUBE_CASING.get(), "Blaze Cube Casing");
        this.add(ModBlocks.BLAZE_CUBE_ENCASED_SHAFT.get(), "Blaze Cube Encased Shaft");
        this.add(ModBlocks.BLAZE_CUBE_ENCASED_COGWHEEL.get(), "Blaze Cube Encased Cogwheel");
        this.add(ModBlocks.BLAZE_CUBE_ENCASED_LARGE_COGWHEEL.get(), "Blaze Cube Encased Large Cogwheel");
        this.add(ModBlocks.CRYSTAL_MATRIX_ENCASED_COGWHEEL.get(), "Crystal Matrix Encased Cogwheel");
        this.add(ModBlocks.CRYSTAL_MATRIX_ENCASED_LARGE_COGWHEEL.get(), "Crystal Matrix Encased Large Cogwheel");

        // Built by hand to look like the block's own key stem. It is not derived from
        // ModBlocks.WARP_TUNNEL, so changing that block's path would not move these messages.
        String warp = "block.avaritia_singularity_stress.warp_tunnel.";
        this.add(warp + "filter.any", "Filter: accepts any item");
        this.add(warp + "filter.only", "Filter: only %s");
        // Plain %s in square brackets, one argument per message.
        this.add(warp + "filter.no_link", "[%s] face has no link - wrench it onto another tunnel first");
        this.add(warp + "filter.cleared", "[%s] face filter cleared");
        this.add(warp + "link.none", "[%s] face: not bound");
        this.add(warp + "link.info", "[%s] face -> [%s] at %s");
        // Uses explicit positions %1$s and %2$s, so a translation into another language can
        // reorder them without the caller changing its argument order.
        this.add(warp + "link.selected", "[%1$s] face %2$s selected (sender) - wrench another tunnel's face to bind");
        this.add(warp + "config", "Warp Tunnel");
        this.add(warp + "config.export_filter", "Export filter");
        this.add(warp + "config.unset", "Not set");
        // Shows only %2$s. The caller must still pass at least two arguments, because position 2
        // is read even though position 1 is never printed.
        this.add(warp + "link.unmatched", "Frequency %2$s set, but no peer matched");
        this.add(warp + "link.cancel", "Selection cancelled");
        this.add(warp + "link.unbound", "[%1$s] face %2$s unbound");
        // Four positional arguments, printed in order 1 to 4 with an arrow between the second and
        // third pairs.
        this.add(warp + "link.done", "Bound [%1$s %2$s] -> [%3$s %4$s] (arrow = item flow)");
        this.add(warp + "link.gone", "Selected tunnel is gone");
        // Six face labels, one per direction. The four horizontal faces get one letter each, while
        // up and down get words.
        this.add(warp + "dir.north", "N");
        this.add(warp + "dir.east", "E");
        this.add(warp + "dir.south", "S");
        this.add(warp + "dir.west", "W");
        this.add(warp + "dir.up", "Top");
        this.add(warp + "dir.down", "Bottom");
        // The message states the rule that only the four side faces are bindable; up and down are
        // never valid here.
        this.add(warp + "link.not_bindable", "[%s] face cannot take a belt - only the four side faces can be bound");
        this.add(warp + "link.no_belt", "[%s] face has no belt attached - nothing to bind here");

        // Equal to the namespace plus a dot, like PONDER's stem but without ponder, so prefix +
        // "jade.state" gives avaritia_singularity_stress.jade.state.
        String prefix = "avaritia_singularity_stress.";
        this.add(prefix + "generic.unit.ssu", "ssu");
        // One positional argument, placed right after the minus sign.
        this.add(prefix + "kinetic_neutron_compressor.goggles.efficiency",
            "Efficiency: Material cost -%1$s");
        this.add(prefix + "singularity.goggles.stats",
            "Singularity Stats:");
        this.add(prefix + "singularity.goggles.impact",
            "Singularity Stress Impact:");
        this.add(prefix + "singularity.goggles.concentration",
            "Singularity Concentration: %1$s");
        // The trailing space is part of the stored text. Removing it would make the label run
        // straight into whatever text follows it.
        this.add(prefix + "singularity.goggles.state",
            "State: ");
        // Four state names: none, active, overexcited and ultimate. Each is a separate key with no
        // arguments.
        this.add(prefix + "singularity.state.none",
            "None");
        this.add(prefix + "singularity.state.active",
            "Singularity");
        this.add(prefix + "singularity.state.overexcited",
            "Singularity (Overexcited)");
        this.add(prefix + "singularity.state.ultimate",
            "Singularity (Ultimate)");
        // Two positional arguments: the first is printed before ssu, the second inside the
        // parentheses before su.
        this.add(prefix + "singularity.goggles.compressing",
            "Compressing: %1$s ssu (idle stress %2$s su)");
        // One positional argument, the threshold value shown in parentheses.
        this.add(prefix + "singularity.goggles.below_gate",
            "Idle stress below threshold (%1$s su): no ssu produced");
        this.add(prefix + "singularity.goggles.qc_suppressed",
            "B14 Stabilizer: QC loss suppressed");
        this.add(prefix + "singularity.goggles.idle",
            "Idle: not running");

        // Wireless stress bridge — goggles readout + failure reasons
        this.add(prefix + "wireless.goggles.frequency", "Frequency: %1$s (%2$s)");

        // No arguments; the text tells the player how to set a frequency.
        this.add(prefix + "wireless.goggles.unbound",
            "No frequency (right-click with the Frequency Card)");
        this.add(prefix + "wireless.goggles.status", "Status: %1$s");
        // Facing, port and peer lines each take one positional argument.
        this.add(prefix + "wireless.goggles.io_face", "Network port face: %1$s");
        this.add(prefix + "wireless.goggles.speed", "Speed: %1$s RPM");
        this.add(prefix + "wireless.goggles.facing", "Pipe port face: %1$s");
        this.add(prefix + "wireless.goggles.peer", "Peer: %1$s");
        this.add(prefix + "wireless.goggles.required_facing", "Port must face: %1$s");
        // The out and in variants share a layout and differ only in the explanation in
        // parentheses.
        this.add(prefix + "wireless.goggles.transfer_out", "Bridge flow: %1$s su (drained from source network)");
        this.add(prefix + "wireless.goggles.transfer_in", "Bridge flow: %1$s su (injected into this network)");
        // Three positional arguments, printed in order: capacity, stress, idle.
        this.add(prefix + "wireless.goggles.net", "Network: capacity %1$s / stress %2$s / idle %3$s su");
        this.add(prefix + "wireless.goggles.source_speed", "Source network speed: %1$s RPM");
        this.add(prefix + "wireless.goggles.limit_send", "Send limit: %1$s su");
        this.add(prefix + "wireless.goggles.limit_receive", "Receive limit: %1$s su");
        this.add(prefix + "wireless.goggles.priority", "Priority: %1$s");

        // Wireless status texts with no arguments. A further status key, pending, is added further
        // down under the same prefix.
        this.add(prefix + "wireless.status.unbound", "No frequency bound");
        this.add(prefix + "wireless.status.no_network", "Not on a stress network (attach a shaft or gear to the single port face)");
        this.add(prefix + "wireless.status.no_headroom", "Source network has no idle stress");
        this.add(prefix + "wireless.status.no_peer", "No receiver with the same frequency in range");
        this.add(prefix + "wireless.status.sending", "Sending (output side)");
        this.add(prefix + "wireless.status.receiving", "Supplying (receiver)");
        this.add(prefix + "wireless.status.receive_idle", "Waiting for the sender");

        // The jade keys sit under the plain prefix, not GUITEXT. Progress, cycle and state each
        // take one positional argument.
        this.add(prefix + "jade.progress", "Progress: %1$s");
        this.add(prefix + "jade.cycle", "Cycle: %1$s s");
        this.add(prefix + "jade.state", "State: %1$s");
        this.add(prefix + "jade.stabilizer", "QC loss suppressed");

        // Lowercase empty, distinct from the capitalised crafting_terminal.preview.empty key
        // above.
        this.add(GUITEXT + "empty", "empty");

        // Wireless Frequency Card item + channel config screen
        this.add("item.avaritia_singularity_stress.wireless_frequency_card",
            "Wireless Frequency Card");
        // The two string parts are joined into one key,
        // item.avaritia_singularity_stress.wireless_frequency_card.tooltip.frequency. The item
        // name line above is also a literal string, so it only matches if the card's registry path
        // is wireless_frequency_card.
        this.add("item.avaritia_singularity_stress.wireless_frequency_card"
            + ".tooltip.frequency",
            "Frequency: %s");
        this.add("item.avaritia_singularity_stress.wireless_frequency_card"
            + ".tooltip.hint",
            "Right-click air to configure, right-click machine to write");
        this.add("item.avaritia_singularity_stress.wireless_frequency_card.unset",
            "Not set");
        // Two plain %s arguments, filled in call order: the channel first, then the text in
        // parentheses.
        this.add("item.avaritia_singularity_stress.wireless_frequency_card.read",
            "Channel %s (%s)");
        this.add("item.avaritia_singularity_stress.wireless_frequency_card.read_none",
            "Machine has no channel");
        this.add("item.avaritia_singularity_stress.wireless_frequency_card.write",
            "Wrote channel %s");
        // These visibility keys live under the card's item key, while the overlay has its own
        // GUITEXT visibility keys. They are different keys with the same text, so they do not
        // clash.
        this.add("item.avaritia_singularity_stress.wireless_frequency_card"
            + ".visibility.private", "Private");
        this.add("item.avaritia_singularity_stress.wireless_frequency_card"
            + ".visibility.public", "Public");

        // Channel config overlay
        this.add(GUITEXT + "preset.save", "Overwrite preset %s");
        // Load and save each take one %s, the frequency or preset named in the text.
        this.add(GUITEXT + "preset.load", "Load preset frequency: %s");
        this.add(GUITEXT + "visibility.private", "Private");
        this.add(GUITEXT + "visibility.public", "Public");
        this.add(GUITEXT + "preset.empty", "Empty preset");
        this.add(GUITEXT + "wireless.send_limit", "Send limit");
        this.add(GUITEXT + "wireless.receive_limit", "Receive limit");
        this.add(GUITEXT + "wireless.priority", "Priority");
        // Lives under prefix, not GUITEXT, even though it sits among the overlay keys. Its full
        // key is avaritia_singularity_stress.wireless.status.pending.
        this.add(prefix + "wireless.status.pending", "Detecting...");

        // Channel config overlay header: status, network numbers and peers
        this.add(GUITEXT + "wireless.status_line", "Status: %s");
        this.add(GUITEXT + "wireless.bridge_flow", "Bridge flow: %s su");
        // Three plain %s arguments, filled in call order for capacity, use and idle.
        this.add(GUITEXT + "wireless.net_line", "Net cap/use/idle: %s/%s/%s");
        // The peer count of 1 is fixed in the text, so this key takes only the range.
        this.add(GUITEXT + "wireless.peers_ok", "Peers: 1 (range %s)");
        // Targets and sources take two arguments, the count and then the range. Peers_none takes
        // only the range.
        this.add(GUITEXT + "wireless.peers_targets", "Targets: %s receivers (range %s)");
        this.add(GUITEXT + "wireless.peers_sources", "Sources: %s senders (range %s)");
        this.add(GUITEXT + "wireless.peers_none", "No peer within %s blocks");
        // One argument, the peer count.
        this.add(GUITEXT + "wireless.peers_ambiguous", "Peers: %s - ambiguous, halted");
        this.add(GUITEXT + "wireless.peers_pending", "Peers: detecting...");

        // Frequency Card
        this.add(GUITEXT + "wireless.apply_card", "Use frequency card");
        // Card feedback texts; only the done message takes an argument, the applied channel.
        this.add(GUITEXT + "wireless.apply_card.no_card", "Hold a frequency card");
        this.add(GUITEXT + "wireless.apply_card.unset", "Card has no channel");
        this.add(GUITEXT + "wireless.apply_card.done", "Applied channel %s");
        // GUITEXT labels with no arguments. The goggles gear-speed line just below uses the plain
        // prefix instead.
        this.add(GUITEXT + "wireless.gear_speed", "Gear speed");
        this.add(GUITEXT + "wireless.send_ratio", "Send ratio");
        this.add(GUITEXT + "wireless.external_output", "External Output");
        // One positional argument, printed before RPM.
        this.add(prefix + "wireless.goggles.gear_speed", "Gear speed: %1$s RPM");


        // Ponder scenes
        this.add(PONDER + "blaze_cube_casing.header", "Encasing Cogwheels");
        // Each ponder scene uses a header key and numbered text_N keys under PONDER plus the scene
        // id.
        this.add(PONDER + "blaze_cube_casing.text_1", "Blaze Cube Casing can be used to decorate cogwheels");

        // Same header text as the previous scene, but a different key, so there is no duplicate.
        this.add(PONDER + "crystal_matrix_casing.header", "Encasing Cogwheels");
        this.add(PONDER + "crystal_matrix_casing.text_1", "Crystal Matrix Casing can be used to decorate cogwheels");

        // Six numbered lines for this scene, text_1 to text_6.
        this.add(PONDER + "warp_tunnel.header", "Warping Items Between Belts");
        this.add(PONDER + "warp_tunnel.text_1", "Sits on a belt, like a tunnel");
        this.add(PONDER + "warp_tunnel.text_2", "One filter slot per side");
        this.add(PONDER + "warp_tunnel.text_3", "Put a second one on another belt");
        this.add(PONDER + "warp_tunnel.text_4", "Wrench one side, then a side on the other tunnel");
        this.add(PONDER + "warp_tunnel.text_5", "Comes out on the side you picked");
        this.add(PONDER + "warp_tunnel.text_6", "Powered: nothing goes through");

        // Six numbered lines for the funnel scene, text_1 to text_6.
        this.add(PONDER + "wireless_item_funnel.header", "Wireless Item Funnel");
        this.add(PONDER + "wireless_item_funnel.text_1", "The wireless funnel works like a normal funnel");
        this.add(PONDER + "wireless_item_funnel.text_2", "It needs a channel");
        this.add(PONDER + "wireless_item_funnel.text_3", "The Wireless Frequency Card sets it directly");
        this.add(PONDER + "wireless_item_funnel.text_4", "As long as a funnel on the same channel is collecting, this one picks items up even with no container behind");
        this.add(PONDER + "wireless_item_funnel.text_5", "Without External Output it pulls from its container but never spits anything out");
        this.add(PONDER + "wireless_item_funnel.text_6", "With External Output it drops items normally");

        // Tag entries pair a name key with the same key plus .description.
        this.add(PONDER + "tag.avaritia", "Avaritia");
        this.add(PONDER + "tag.avaritia.description", "Blocks and components added by this mod");

        // Scene ids here are block registry paths, so each must match the id the scene is
        // registered under.
        this.add(PONDER + "extreme_mechanical_crafter.header", "Extreme Mechanical Crafter");
        this.add(PONDER + "extreme_mechanical_crafter.text_1", "An array of Extreme Mechanical Crafters can craft anything from Avaritia's crafting recipes");
        this.add(PONDER + "extreme_mechanical_crafter.text_2", "Mechanically it works just like the Mechanical Crafter");

        this.add(PONDER + "extreme_smithing_crafter.header", "Extreme Smithing Crafter");
        this.add(PONDER + "extreme_smithing_crafter.text_1", "Used to craft Extreme Smithing recipes");

        // Three numbered lines for the compressor scene, text_1 to text_3.
        this.add(PONDER + "singularity_rotation_speed_controller.header", "Obtaining Singularity Stress");
        this.add(PONDER + "singularity_rotation_speed_controller.text_1", "The Singularity Compressor turns surplus idle stress from upstream into Singularity Stress");
        this.add(PONDER + "singularity_rotation_speed_controller.text_2", "The compressor adds extra loss, which the stabilizer can reduce");
        this.add(PONDER + "singularity_rotation_speed_controller.text_3", "Singularity kinetic machines are boosted by Singularity Stress");

        // The scene id is used exactly as written, suffix included. Any change to it must be made
        // in the same way wherever the scene is registered, or this text is not found.
        this.add(PONDER + "warp_tunnel_s_47ed8.header", "Sorting with the warp");
        this.add(PONDER + "warp_tunnel_s_47ed8.text_1", "Both faces of the two tunnels now share one channel");
        this.add(PONDER + "warp_tunnel_s_47ed8.text_2", "When items enter through this face");
        this.add(PONDER + "warp_tunnel_s_47ed8.text_3", "They warp out of that face");
        this.add(PONDER + "warp_tunnel_s_47ed8.text_4", "With a filter on the warp face only matching items warp; everything else passes by");

        // Four numbered lines for the first warp tunnel scene.
        this.add(PONDER + "warp_tunnel_scene_1.header", "Space Warp Tunnel");
        this.add(PONDER + "warp_tunnel_scene_1.text_1", "The Space Warp Tunnel is a special kind of tunnel");
        this.add(PONDER + "warp_tunnel_scene_1.text_2", "Each of its four faces can hold its own channel");
        this.add(PONDER + "warp_tunnel_scene_1.text_3", "Set two faces to the same channel to link them");
        this.add(PONDER + "warp_tunnel_scene_1.text_4", "The Wireless Frequency Card sets a channel instantly");

        // The receiver scenes below use ids kept exactly as written, each with one header and its
        // text lines.
        this.add(PONDER + "wireless_stress_bridge_receiver_s_12fbb.header", "Gathering stress");
        this.add(PONDER + "wireless_stress_bridge_receiver_s_12fbb.text_1", "Matching channels gather stress together");

        this.add(PONDER + "wireless_stress_bridge_receiver_s_1b2c1.header", "Splitting stress");
        this.add(PONDER + "wireless_stress_bridge_receiver_s_1b2c1.text_1", "Matching channels can also split stress");

        // Three numbered lines for the main transmitter scene.
        this.add(PONDER + "wireless_stress_bridge_receiver_scene_1.header", "Wireless Stress Transmitter");
        this.add(PONDER + "wireless_stress_bridge_receiver_scene_1.text_1", "Transmit stress wirelessly");
        this.add(PONDER + "wireless_stress_bridge_receiver_scene_1.text_2", "The transmitter needs a channel");
        this.add(PONDER + "wireless_stress_bridge_receiver_scene_1.text_3", "Two ways to set the channel");

        // A second tag pair, again a name key plus its .description key.
        this.add(PONDER + "tag.ponderer_exported", "Ponderer");
        // The description is stored verbatim, including its web address, and takes no arguments.
        this.add(PONDER + "tag.ponderer_exported.description", "These scenes were made and exported with the Ponderer mod. Learn more: https://modrinth.com/mod/the-ponderer");
    }
}
