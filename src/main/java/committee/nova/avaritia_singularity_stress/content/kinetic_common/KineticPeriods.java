/*
 * Turns a rotation speed into a divisor for cycle length: the absolute RPM is clamped to 16–256
 * and scaled linearly from 1 to 8, so 136 RPM gives 1 + 7·120/240 = 4.5.
 */
package committee.nova.avaritia_singularity_stress.content.kinetic_common;

import net.minecraft.util.Mth;

public final class KineticPeriods {

	public static final float MIN_RPM = 16f;
	public static final float MAX_RPM = 256f;

	private static final float PERIOD_BONUS_RANGE = 7f;

	private KineticPeriods() {
	}

	public static float periodDivisor(float rpm) {
		float rpmMagnitude = Mth.clamp(Math.abs(rpm), MIN_RPM, MAX_RPM);
		return 1f + PERIOD_BONUS_RANGE * (rpmMagnitude - MIN_RPM) / (MAX_RPM - MIN_RPM);
	}
}
