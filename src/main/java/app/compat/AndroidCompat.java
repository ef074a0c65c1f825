package app.compat;

import kotlin.random.jdk8.PlatformThreadLocalRandom;
import kotlin.internal.PlatformImplementations;
import kotlin.random.Random;

/**
 * Overrides Kotlin's platform hooks so that the default Random is a PlatformThreadLocalRandom on
 * SDK 24 and above, and the inherited default on older levels. The SDK level is read once by
 * reflection in a nested holder class. An unknown level counts as new enough.
 */
public class AndroidCompat extends PlatformImplementations {
    @Override
    public Random defaultPlatformRandom() {
        // For example, SDK 23 falls back to super, while SDK 24 or an unknown level uses the
        // thread-local random.
        if (!isAtLeastSdk(24)) {
            return super.defaultPlatformRandom();
        }
        return new PlatformThreadLocalRandom();
    }

    private final boolean isAtLeastSdk(int sdkInt) {
        Integer num = SdkIntHolder.SDK_VERSION;
        // A null level, as happens off Android or when the field can't be read, passes every
        // check.
        return num == null || num.intValue() >= sdkInt;
    }

    // Reads Build.VERSION.SDK_INT reflectively; null when it is unavailable or not positive.
    private static final class SdkIntHolder {

        public static final SdkIntHolder INSTANCE = new SdkIntHolder();

        /**
         * The holder is initialized, and the reflection runs, only on the first isAtLeastSdk call.
         */
        public static final Integer SDK_VERSION;

        static {
            Integer num = null;

            try {
                Object value = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get((Object)null);
                if (value instanceof Integer) {
                    num = (Integer) value;
                }
            } catch (Throwable th) {
                // Not running on Android
            }
            // A level of zero or below is treated as unknown.
            if (num != null && num.intValue() <= 0) {
                num = null;
            }
            SDK_VERSION = num;
        }
    }
}
