// Stand-in for the hidden android.content.pm.IPackageInstallObserver of older Android releases,
// which android-all 15 no longer has: the binder callback of PackageManager.installPackage.
package android.content.pm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Called back with the result code once a package install ends.
 */
public interface IPackageInstallObserver extends IInterface {

    void packageInstalled(String packageName, int returnCode);

    abstract class Stub extends Binder implements IPackageInstallObserver {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
