/*
 * Pairs an output stack with its chance; the neutron collector always reports 1.
 */
package committee.nova.avaritia_singularity_stress.content.kinetic_common;

import net.minecraft.world.item.ItemStack;

public record OutputChance(ItemStack stack, float chance) {
}
