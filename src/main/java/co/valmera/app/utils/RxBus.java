/*
 * send pushes any object to every subscriber present at that moment. toSerialized lets threads
 * call send concurrently while events are still delivered one at a time. The stream is typed
 * Object, so subscribers must check each event's type.
 */
package co.valmera.app.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * An application-wide event bus: whatever is sent reaches the subscribers present at that moment.
 */
public class RxBus {

    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public void send(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toObservable() {
        return bus;
    }
}
