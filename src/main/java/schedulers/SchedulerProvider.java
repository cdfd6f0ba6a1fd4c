/*
 * Abstracts the choice of scheduler. AppSchedulerProvider is the implementation backed by RxJava's
 * own schedulers.
 */
package schedulers;

import io.reactivex.Scheduler;

/**
 * The schedulers requests run on (io) and deliver on (ui).
 */
public interface SchedulerProvider {

    Scheduler io();

    Scheduler ui();
}
