package committee.nova.avaritia_singularity_stress.content.wireless;

/**
 * Live status values rendered in the wireless-config GUI info area.
 */
public record WirelessStatusView(
        String statusKey,
        float bridgeSu,
        float capacity,
        float stress,
        float idle,
        int peerCandidates,
        double range
) {
    /** Status key for a status that is not available yet. */
    public static final String PENDING = "pending";
}
