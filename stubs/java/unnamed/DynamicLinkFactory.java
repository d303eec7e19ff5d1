package unnamed;

/**
 * Stand-in for Firebase Dynamic Links' entry point (not served).
 */
public class DynamicLinkFactory {

    private static final DynamicLinkFactory INSTANCE = new DynamicLinkFactory();

    public static DynamicLinkFactory getInstance() {
        return INSTANCE;
    }

    public DynamicLinkBuilder newLinkBuilder() {
        return new DynamicLinkBuilder();
    }
}
