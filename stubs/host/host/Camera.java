package host;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.robolectric.util.ReflectionHelpers;

/**
 * Stand-in for the camera behind the QR scanner, which Robolectric cannot give frames: it hands
 * the scanner view a code, as the decoder does when a QR code is in front of the lens.
 */
public class Camera {

    public static void show(ZXingScannerView scanner, String code) {
        ZXingScannerView.ResultHandler handler = ReflectionHelpers.getField(scanner, "mResultHandler");
        handler.handleResult(new Result(code, null, null, BarcodeFormat.QR_CODE));
    }
}
