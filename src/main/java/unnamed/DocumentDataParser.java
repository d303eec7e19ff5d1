/*
 * Reads one Lottie text-document JSON object into a DocumentData. The keys map to fields: t text,
 * f font name, s size, j justification, tr tracking, lh line height, ls baseline shift, fc and sc
 * fill and stroke colors, sw stroke width and of stroke-over-fill. Fields absent from the JSON
 * keep the defaults set at the top of parse. The parser holds no state, so the single INSTANCE is
 * shared by all callers.
 */
package unnamed;

import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.parser.moshi.JsonReader;

import java.io.IOException;

public class DocumentDataParser implements ValueParser<DocumentData> {
    public static final DocumentDataParser INSTANCE = new DocumentDataParser();
    /**
     * The order of these keys fixes the index selectName returns, so it must match the case
     * numbers in parse.
     */
    private static final JsonReader.Options FIELD_KEYS = JsonReader.Options.of("t", "f", "s", "j", "tr", "lh", "ls",  "fc", "sc", "sw", "of");

    private DocumentDataParser() {}

    @Override public DocumentData parse(JsonReader reader, float scale) throws IOException {
        String text = null;
        String fontName = null;
        float size = 0f;
        DocumentData.Justification justification = DocumentData.Justification.CENTER;
        int tracking = 0;
        float lineHeight = 0f;
        float baselineShift = 0;
        int fillColor = 0;
        int strokeColor = 0;
        float strokeWidth = 0;
        // Stroke-over-fill stays true unless the "of" key says otherwise.
        boolean strokeOverFill = true;

        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(FIELD_KEYS)) {
                case 0:
                    text = reader.nextString();
                    break;
                case 1:
                    fontName = reader.nextString();
                    break;
                case 2:
                    size = (float) reader.nextDouble();
                    break;
                case 3:
                    int justificationInt = reader.nextInt();
                    // Only ordinals from 0 up to CENTER's ordinal are accepted. Anything else,
                    // such as -1 or a larger number, falls back to CENTER.
                    if (justificationInt <= DocumentData.Justification.CENTER.ordinal() && justificationInt >= 0) {
                        justification = DocumentData.Justification.values()[justificationInt];
                    } else {
                        justification = DocumentData.Justification.CENTER;
                    }
                    break;
                case 4:
                    tracking = reader.nextInt();
                    break;
                case 5:
                    lineHeight = (float) reader.nextDouble();
                    break;
                case 6:
                    baselineShift = (float) reader.nextDouble();
                    break;
                case 7:
                    // Colors are decoded by JsonUtils.jsonToColor rather than read as a single
                    // number.
                    fillColor = JsonUtils.jsonToColor(reader);
                    break;
                case 8:
                    strokeColor = JsonUtils.jsonToColor(reader);
                    break;
                case 9:
                    strokeWidth = (float) reader.nextDouble();
                    break;
                case 10:
                    strokeOverFill = reader.nextBoolean();
                    break;
                default:
                    // An unknown key and its value are both consumed, so the reader stays aligned
                    // on the next key.
                    reader.skipName();
                    reader.skipValue();
            }
        }
        reader.endObject();

        DocumentData documentData =
                new DocumentData(text, fontName, size, justification, tracking, lineHeight, baselineShift, fillColor, strokeColor,
                        strokeWidth, strokeOverFill);
        return documentData;
    }
}
