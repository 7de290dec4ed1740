/*
 * Moves subscription to a source Observable onto a Scheduler worker. call creates a worker and
 * adds both it and a SubscribeOnSubscriber to the incoming subscriber, so unsubscribing cancels
 * them. It then schedules the SubscribeOnSubscriber, which subscribes to the source on the worker
 * and forwards every event to the child. When requestOnWorker is set, backpressure requests from
 * other threads are re-scheduled onto the worker.
 */
package unnamed;

import rx.Subscriber;
import rx.Producer;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;

/**
 * Application business: 订阅操作符
 */
public final class SubscribeOnOperator<T> implements Observable.OnSubscribe<T> {
  public final Scheduler scheduler;
  public final Observable<T> source;
  public final boolean requestOnWorker;

  public SubscribeOnOperator(Observable<T> source, Scheduler scheduler, boolean requestOnWorker) {
    this.scheduler = scheduler;
    this.source = source;
    this.requestOnWorker = requestOnWorker;
  }

  @Override public void call(Subscriber<? super T> inObserver) {
    Scheduler.Worker worker = scheduler.createWorker();
    SubscribeOnSubscriber<T> sos = new SubscribeOnSubscriber<T>(inObserver, requestOnWorker, worker, source);
    inObserver.add(sos);
    inObserver.add(worker);
    // Scheduling happens last, after both resources are registered with inObserver, so an early
    // unsubscribe also cancels the pending task.
    worker.schedule(sos);
  }

  /** Receives the subscribeOn callback and drives the source subscription requests. */
  public static final class SubscribeOnSubscriber<T> extends Subscriber<T> implements Action0 {
    public final Subscriber<? super T> child;
    public final boolean requestOnWorker;
    public final Scheduler.Worker worker;
    public Observable<T> source;

    public Thread subscribingThread;

    public SubscribeOnSubscriber(Subscriber<? super T> child, boolean requestOnWorker,
        Scheduler.Worker worker, Observable<T> source) {
      this.child = child;
      this.requestOnWorker = requestOnWorker;
      this.worker = worker;
      this.source = source;
    }

    @Override public void call() {
      final Observable<T> src = source;
      // source is cleared before subscribing so this subscriber no longer holds it after the
      // single scheduled run. The thread is recorded so requests made during subscription can be
      // recognised.
      source = null;
      subscribingThread = Thread.currentThread();
      src.unsafeSubscribe(this);
    }

    @Override public void onCompleted() {
      try {
        child.onCompleted();
      } finally {
        // The worker is released after the terminal event, even if the child throws.
        worker.unsubscribe();
      }
    }

    @Override public void onError(Throwable e) {
      try {
        child.onError(e);
      } finally {
        worker.unsubscribe();
      }
    }

    @Override public void onNext(T t) {
      child.onNext(t);;
    }

    @Override public void setProducer(final Producer producer) {
      child.setProducer(new Producer() {
        @Override
        public void request(final long n) {
          // Requests from the subscribing thread go straight to the producer rather than queuing
          // behind the task that is running. Other threads hop onto the worker only when
          // requestOnWorker is true.
          if (subscribingThread == Thread.currentThread() || !requestOnWorker) {
            producer.request(n);
          } else {
            worker.schedule(new Action0() {
              @Override
              public void call() {
                producer.request(n);
              }
            });
          }
        }
      });
    }
  }
}
