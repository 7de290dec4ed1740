/*
 * A minimal observable that holds the function run on subscription; EMPTY completes at once and
 * NEVER emits nothing. Construction normally passes the function through the RxJavaHooks creation
 * hook, and create validates it and reports failures. fromSource subscribes to another source and
 * forwards only its completion or error, dropping every item.
 */
package unnamed;

import java.util.Objects;

public class Observable {
	

	public final OnSubscribe onSubscribe;	

	/**
	 * Built with useHook false, so the shared constants skip the creation hook.
	 */
	public static final Observable EMPTY = new Observable(new OnSubscribe() {

		@Override
		public void call(Subscriber2 s) {
			s.add(Subscriptions.empty());
			s.onCompleted();
		}
		
	}, false);
	
	public static final Observable NEVER = new Observable(new OnSubscribe() {

		@Override
		public void call(Subscriber2 s) {
			s.add(Subscriptions.empty());
		}

	}, false);
	

	public Observable(OnSubscribe onSubscribe) {
		this.onSubscribe = RxJavaHooks.onObservableCreate(onSubscribe);
	}


	public Observable(OnSubscribe onSubscribe, boolean useHook) {
		this.onSubscribe = useHook ? RxJavaHooks.onObservableCreate(onSubscribe) : onSubscribe;
	}

	

	public static Observable create(OnSubscribe onSubscribe) {
		checkNotNull(onSubscribe);
		try {
			return new Observable(onSubscribe);
		} catch (NullPointerException e) { 
			throw e;
		} catch (Throwable e) {
			RxJavaHooks.onObservableError(e);
			throw asNullPointerException(e);
		}
	}
	

	
	public static interface Transformer extends Func12<Subscriber2, Subscriber2> {
		
	}

	
	public static interface OnSubscribe extends Action1<Subscriber2> {
		@Override
		void call(Subscriber2 t);
	}
	
	public static Observable fromSource(final Observable2<?> observable) {
		checkNotNull(observable);
		return create(new OnSubscribe() {
			@Override
			public void call(final Subscriber2 subscriber) {
				SafeSubscriber<Object> safe = new SafeSubscriber<Object>() {

					@Override
					public void onCompleted() {
						subscriber.onCompleted();
					}

					@Override
					public void onError(Throwable e) {
						subscriber.onError(e);
					}

					@Override
					public void onNext(Object t) {
						 
					}
				};
				subscriber.add(safe);
				observable.subscribe(safe);
			}
		});
	}

	public static <T> T checkNotNull(T t) {
		return Objects.requireNonNull(t);
	}

	
	public static NullPointerException asNullPointerException(Throwable e) {
		NullPointerException npe = new NullPointerException("Actually not, but can't pass out an exception otherwise...");
		npe.initCause(e);
		return npe;
	}

}
