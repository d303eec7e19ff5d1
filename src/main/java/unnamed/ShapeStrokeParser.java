/*
 * Builds a ShapeStroke from a Lottie stroke object. The caller must already have opened the
 * object, and parse returns at its end without closing it. Name, color, width, opacity, cap, join,
 * miter limit and hidden flag come from short keys, and the "d" array is split into a dash offset
 * and a dash pattern list. Missing opacity becomes a constant 100; other missing fields stay null,
 * zero or false.
 */
package unnamed;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.content.ShapeStroke;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ShapeStrokeParser {

    /**
     * The index order here is the case numbering in parse.
     */
    private static JsonReader.Options PROPERTY_NAMES = JsonReader.Options.of("nm",  "c",  "w", "o", "lc", "lj", "ml",
            "hd", "d");

    static ShapeStroke parse(
            JsonReader reader, LottieComposition composition) throws IOException {
        String name = null;
        AnimatableFloatValue offset = null;
        AnimatableColorValue color = null;
        AnimatableFloatValue width = null;
        ShapeStroke.LineCapType capType = null;
        ShapeStroke.LineJoinType joinType = null;
        // Starts empty, so a stroke with no dash array gets an empty pattern rather than null.
        List<AnimatableFloatValue> lineDashPattern = new ArrayList<>();
        float miterLimit = 0f;
        boolean hidden = false;
        AnimatableIntegerValue opacity = null;

        while (reader.hasNext()) {
            switch (reader.selectName(PROPERTY_NAMES)) {
                case 0:
                    name = reader.nextString();
                    break;
                case 1:
                    color = AnimatableValueParsers.parseColor(reader, composition);
                    break;
                case 2:
                    width = AnimatableValueParsers.parseFloat(reader, composition);
                    break;
                case 3:
                    opacity = AnimatableValueParsers.parseInteger(reader, composition);
                    break;
                case 4:
                    // Cap and join arrive as 1-based numbers, so 1 selects the first enum
                    // constant.
                    capType = ShapeStroke.LineCapType.values()[reader.nextInt() - 1];
                    break;
                case 5:
                    // Same 1-based mapping as the cap type.
                    joinType = ShapeStroke.LineJoinType.values()[reader.nextInt() - 1];
                    break;
                case 6:
                    miterLimit = (float) reader.nextDouble();
                    break;
                case 7:
                    hidden = reader.nextBoolean();
                    break;
                case 8:
                    // Each entry is an object whose "n" names its role and whose "v" holds an
                    // animatable float. "o" sets the offset; "d" and "g" append to the pattern and
                    // mark the composition as having dashes; any other role is read and discarded.
                    reader.beginArray();
                    while (reader.hasNext()) {
                        String n = null;
                        AnimatableFloatValue val = null;

                        reader.beginObject();
                        while (reader.hasNext()) {
                            int p = reader.selectName(DASH_PATTERN_NAMES);
                            switch (p) {
                                case 0:
                                    n = reader.nextString();
                                    break;
                                case 1:
                                    val = AnimatableValueParsers.parseFloat(reader, composition);
                                    break;
                                default:
                                    reader.skipName();
                                    reader.skipValue();
                            }
                        }
                        reader.endObject();

                        switch (n) {
                            case "o":
                                offset = val;
                                break;
                            case "d":
                            case "g":
                                composition.setHasDashPattern(true);
                                lineDashPattern.add(val);
                                break;
                        }
                    }
                    reader.endArray();

                    if (lineDashPattern.size() == 1) {
                        // If there is only 1 value then it is assumed to be equal parts on and off.
                        lineDashPattern.add(lineDashPattern.get(0));
                    }

                    break;
                default:
                    reader.skipValue();
            }
        }


        if (opacity == null) {
            // The default is a single non-animated keyframe holding 100.
            opacity = new AnimatableIntegerValue(Collections.singletonList(new Keyframe<>(100)));
        }

        return new ShapeStroke(name, offset, lineDashPattern, color, opacity, width, capType, joinType,
                miterLimit, hidden);
    }

    /**
     * Keys of one dash entry: index 0 is the role name and index 1 the value.
     */
    private static final JsonReader.Options DASH_PATTERN_NAMES = JsonReader.Options.of("n", "v");
}
