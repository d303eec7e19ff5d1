package unnamed;

import java.util.List;

public class ListUtils {

    /** True when both lists hold equal items in the same order. */
    public static boolean isSameList(List<?> first, List<?> second) {
        return first != null && first.equals(second);
    }
}
