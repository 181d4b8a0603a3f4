/*
 * Non-instantiable class exposing one static register method whose body is empty.
 */
package committee.nova.avaritia_singularity_stress.init.registry;

public final class ModTooltips {
    private ModTooltips() {}

    public static void register() {
    }
}
