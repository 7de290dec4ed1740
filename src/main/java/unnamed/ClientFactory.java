/*
 * Zero-argument Kotlin function whose invoke builds a new PcmWaveConverter; AsrManager passes
 * INSTANCE to a lazy so it runs once per manager.
 */
package unnamed;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ClientFactory extends Lambda<PcmWaveConverter> implements Function0<PcmWaveConverter> {
        public static final ClientFactory INSTANCE = new ClientFactory();

        public ClientFactory() {
            super(0);
        }

        @Override
        public final PcmWaveConverter invoke() {
            return new PcmWaveConverter();
        }
    }
