/*
 * Defines the four neutron collector tiers. Each tier fixes an SU-per-RPM figure, a base cycle
 * length in seconds, an overexcite item bonus and a neutronium item tag in the c namespace that
 * supplies its output. fromBlock maps a placed block to its tier, and outputStack turns the tier's
 * tag into a single concrete item.
 */
package committee.nova.avaritia_singularity_stress.content.kinetic_neutron_collector;

import committee.nova.avaritia_singularity_stress.init.registry.ModBlocks;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

public enum CollectorTier {

	BASE("kinetic_neutron_collector", 32f, 320, 0, tag("dust/neutronium")),
	DENSE("dense_kinetic_neutron_collector", 64f, 280, 1, tag("nuggets/neutronium")),
	ELITE("elite_kinetic_neutron_collector", 128f, 240, 2, tag("ingots/neutronium")),
	ULTIMATE("ultimate_kinetic_neutron_collector", 256f, 200, 3, tag("storage_blocks/neutronium"));

	/**
	 * Any active singularity state divides baseSeconds by this, so the cycle is half as long.
	 */
	public static final int SSU_PERIOD_DIVISOR = 2;
	public static final float OVEREXCITE_RPM = 128f;

	private final String registryName;
	public final float suPerRpm;
	public final int baseSeconds;
	public final int overexciteBonus;
	public final TagKey<Item> outputTag;

	CollectorTier(String registryName, float suPerRpm, int baseSeconds, int overexciteBonus, TagKey<Item> outputTag) {
		this.registryName = registryName;
		this.suPerRpm = suPerRpm;
		this.baseSeconds = baseSeconds;
		this.overexciteBonus = overexciteBonus;
		this.outputTag = outputTag;
	}

	public String registryName() {
		return registryName;
	}

	/**
	 * For example, ELITE gets c:ingots/neutronium.
	 */
	private static TagKey<Item> tag(String path) {
		return ItemTags.create(ResourceLocation.fromNamespaceAndPath("c", path));
	}

	/**
	 * Returns one of the first item the tag resolves to, or EMPTY if the tag has no items.
	 */
	public ItemStack outputStack() {
		ItemStack[] items = Ingredient.of(outputTag).getItems();
		return items.length == 0 ? ItemStack.EMPTY : items[0].copyWithCount(1);
	}

	/**
	 * Any block other than the three upgraded collectors maps to BASE, including unrelated blocks.
	 */
	public static CollectorTier fromBlock(Block block) {
		if (block == ModBlocks.KINETIC_NEUTRON_COLLECTOR_DENSE.get()) return DENSE;
		if (block == ModBlocks.KINETIC_NEUTRON_COLLECTOR_ELITE.get()) return ELITE;
		if (block == ModBlocks.KINETIC_NEUTRON_COLLECTOR_ULTIMATE.get()) return ULTIMATE;
		return BASE;
	}
}
