/*
 * Wraps an Observer so that calls from several threads reach the child one at a time. A caller
 * that finds emitting clear claims it under the lock and delivers directly. Callers that arrive
 * while another is emitting append a NotificationLite wrapper to a shared GrowableBuffer instead.
 * Only the thread emitting through onNext drains that buffer afterwards, swapping it out under the
 * lock until none remains. The volatile terminated flag turns every call after the first terminal
 * event, or after a child failure, into an early return.
 */
package unnamed;

import rx.exceptions.OnErrorThrowable;

import rx.Observer;

import rx.exceptions.Exceptions;
import rx.internal.operators.NotificationLite;

/**
 * Application business: 串行观察者
 */
public class SerializedObserver<T> implements Observer<T> {
  public final Observer<? super T> child;
  public boolean emitting;
  public volatile boolean terminated;
  public GrowableBuffer queue;

  public SerializedObserver(Observer<? super T> s) {
    this.child = s;
  }

  @Override
  public void onCompleted() {
    // this assumes that onError or onCompleted will never go away with
    // enqueue(o)
    // and need to always emit it, even if queue has items
    if (terminated) {
      // already sent a terminal event
      return;
    }
    // The volatile read above is only a fast path. The check is repeated under the lock because
    // another thread may have terminated in between.
    synchronized (this) {
      if (terminated) {
        return;
      }
      terminated = true;
      if (emitting) {
        GrowableBuffer bufferToUse = queue;
        if (bufferToUse == null) {
          bufferToUse = new GrowableBuffer();
          queue = bufferToUse;
        }
        // Queued behind the pending items rather than sent, so the thread currently emitting
        // delivers it in order after them.
        bufferToUse.add(NotificationLite.completed());
        return;
      } else {
        emitting = true;
      }
    }
    child.onCompleted();
  }

  @Override
  public void onError(Throwable e) {
    Exceptions.throwIfFatal(e);
    // this assumes that onError or onCompleted will never go away with
    // enqueue(o)
    // and need to always emit it, even if queue has items
    if (terminated) {
      // already sent a terminal event
      return;
    }
    synchronized (this) {
      if (terminated) {
        return;
      }
      terminated = true;
      if (emitting) {
        GrowableBuffer bufferToUse = queue;
        if (bufferToUse == null) {
          bufferToUse = new GrowableBuffer();
          queue = bufferToUse;
        }
        bufferToUse.add(NotificationLite.error(e));
        return;
      } else {
        emitting = true;
      }
    }
    child.onError(e);
  }

  @Override
  public void onNext(T t) {
    if (terminated) {
      return;
    }
    final Observer<? super T> a = child;
    synchronized (this) {
      if (terminated) {
        return;
      }
      if (emitting) {
        GrowableBuffer bufferToUse = queue;
        if (bufferToUse == null) {
          bufferToUse = new GrowableBuffer();
          queue = bufferToUse;
        }
        bufferToUse.add(NotificationLite.next(t));
        return;
      } else {
        emitting = true;
      }
    }
    try {
      a.onNext(t);
    } catch (Throwable e) {
      // If the child throws, this wrapper marks itself terminated and passes the error and the
      // value to Exceptions.throwOrReport.
      terminated = true;
      Exceptions.throwOrReport(e, a, t);
      return;
    }
    // Takes the whole buffer under the lock and nulls queue so that new arrivals start a fresh
    // buffer. When nothing is pending, it clears emitting and stops.
    while (true) {
      GrowableBuffer bufferToUse;
      synchronized (this) {
        bufferToUse = queue;
        if (bufferToUse == null) {
          emitting = false;
          return;
        } else {
          queue = null;
        }
      }
      // Slots past size are null, so the first null marks the end. NotificationLite.accept returns
      // true for a completed or error notification, which ends delivery.
      for (Object o : bufferToUse.items) {
        if (o == null) {
          break;
        }
        try {
          if (NotificationLite.accept(a, o)) {
            terminated = true;
            return;
          }
        } catch (Throwable e) {
          terminated = true;
          Exceptions.throwIfFatal(e);
          // The error is tagged with t, the value this thread emitted directly.
          a.onError(OnErrorThrowable.addValueAsLastCause(e, t));
          return;
        }
      }
    }
  }

  /**
   * Append-only array buffer. items stays null until the first add, and size counts the stored
   * entries.
   */
  public static final class GrowableBuffer {
    public Object[] items;

    public int size;

    public void add(Object o) {
      int n = size;
      Object[] a = items;
      if (a == null) {
        a = new Object[16];
        items = a;
      } else if (n == a.length) {
        // Grows by a quarter when full, so 16 slots become 20, then 25.
        Object[] b = new Object[n + (n >> 2)];
        System.arraycopy(a, 0, b, 0, n);
        items = b;
        a = b;
      }
      a[n] = o;
      size = n + 1;
    }
  }
}
