package rubikstudio.library.model;

/**
 * Replacement for the LuckyWheel library's slice (not served): its label and colour.
 */
public class LuckyItem {
    public String secondaryText;
    public int color;
}
