package unnamed;

public final class OnSubscribeWrapper<T> implements EventStream.OnSubscribe<T> {
        public final SingleResult.OnSubscribe<T> source;

        public OnSubscribeWrapper(SingleResult.OnSubscribe<T> source) {
            this.source = source;
        }

        @Override
        public void call(StreamSubscriber<? super T> t) {
            // adapt the subscriber so the single source can deliver into it
            SingleResultSubscriber<T> s = new SingleResultSubscriber<>(t);
            // Registered before the source starts, so unsubscribing the outer subscriber also
            // reaches the adapter.
            t.add(s);
            source.call(s);
        }

    }
