/*
 * Shows a token price and refreshes it from the backend once a minute. Each tick runs on the main
 * thread and downloads and parses the price list on an io thread. It then posts back to the main
 * thread to update the view, the stored price and the listener, and schedules the next tick.
 * stop() clears the flag and the pending tick, and a fetch that returns after that does nothing.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.landelor.cyberfm.dataMng.CyberFMApi;
import com.landelor.cyberfm.model.price.PriceTotalModel;

import io.reactivex.schedulers.Schedulers;

/**
 * Shows a wallet type's token price in a text view: the price it starts from, then the backend's
 * price, fetched again every minute until stop().
 */
public class PriceTicker {

    public interface PriceListener {
        void onPriceChanged(double price);
    }

    private static final long INTERVAL_MS = 60_000L;

    private final Context context;
    private final TextView textView;
    private final long walletTypeId;
    private final int formatRes;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::fetch;
    private PriceListener listener;
    private volatile boolean running;

    public PriceTicker(Context context, TextView textView, long walletTypeId, double initialPrice, int formatRes) {
        this.context = context.getApplicationContext();
        this.textView = textView;
        this.walletTypeId = walletTypeId;
        this.formatRes = formatRes;
        show(initialPrice);
    }

    public void setOnPriceChangedListener(PriceListener listener) {
        this.listener = listener;
    }

    public void start() {
        running = true;
        // Dropping a queued tick first keeps a repeated start() from leaving two ticks queued.
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
    }

    private void fetch() {
        Schedulers.io().scheduleDirect(() -> {
            String body = ImageLoader.downloadString(CyberFMApi.baseUrl + "api/prices");
            // -1 marks a failed download, a failed parse or an invalid list; the view then keeps
            // its last price.
            double price = -1;
            try {
                PriceTotalModel prices = new Gson().fromJson(body, PriceTotalModel.class);
                if (prices != null && prices.isValid()) {
                    price = prices.getPrice(walletTypeId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            final double newPrice = price;
            handler.post(() -> {
                if (!running) {
                    return;
                }
                if (newPrice >= 0) {
                    // the stored price is the one of the user's own wallet type
                    if (walletTypeId == AppPrefs.getWalletTypeId(context)) {
                        AppPrefs.setCurrentPrice(context, newPrice);
                    }
                    show(newPrice);
                    if (listener != null) {
                        listener.onPriceChanged(newPrice);
                    }
                }
                // Rescheduled whether or not a price was found, so one failed fetch only delays
                // the update by INTERVAL_MS.
                handler.postDelayed(tick, INTERVAL_MS);
            });
        });
    }

    private void show(double price) {
        if (textView != null) {
            // formatRes must hold a format specifier that takes a double.
            textView.setText(String.format(context.getString(formatRes), price));
        }
    }
}
