/*
 * Declares a Binder interface for a callback, whose Stub turns an IBinder into a
 * TrustedWebActivityCallback. asInterface returns the same-process object when the binder holds
 * one under the descriptor string. Otherwise it wraps the binder in a Proxy that only hands it
 * back from asBinder.
 */
package customtabs;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface TrustedWebActivityCallback extends IInterface {
    abstract class Stub extends Binder implements TrustedWebActivityCallback {
        public static TrustedWebActivityCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("android.support.customtabs.trusted.ITrustedWebActivityCallback");
            // The instanceof test also sends a local object of another type down the Proxy path.
            return (iin == null || !(iin instanceof TrustedWebActivityCallback))
                    ? new Proxy(obj)
                    : (TrustedWebActivityCallback) iin;
        }

        private static class Proxy implements TrustedWebActivityCallback {
            private IBinder binder;

            Proxy(IBinder binder) {
                this.binder = binder;
            }

            @Override
            public IBinder asBinder() {
                return binder;
            }
        }
    }
}
