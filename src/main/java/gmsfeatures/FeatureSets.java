package gmsfeatures;

/**
 * Features that an API call may require of the device.
 */
public final class FeatureSets {
    /**
     * A plain name string, so compare it by value.
     */
    public static final String TELEMETRY = "CLIENT_TELEMETRY";

    private FeatureSets() {}
}
