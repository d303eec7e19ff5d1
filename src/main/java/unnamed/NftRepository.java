package unnamed;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

/**
 * Runs requests on one scheduler, delivers them on another, and cancels whatever is still running
 * on dispose().
 */
public class NftRepository {

    private final Scheduler subscribeOn;
    private final Scheduler observeOn;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public NftRepository(Scheduler subscribeOn, Scheduler observeOn) {
        this.subscribeOn = subscribeOn;
        this.observeOn = observeOn;
    }

    public <T> void subscribe(Observable<T> observable, DisposableObserver<T> observer) {
        disposables.add(observable.subscribeOn(subscribeOn).observeOn(observeOn).subscribeWith(observer));
    }

    public void dispose() {
        disposables.clear();
    }
}
