// Stand-in for android.support.multidex (not served here): the application base class.
package android.support.multidex;

import android.app.Application;

/**
 * Unlike the library class, nothing here calls MultiDex.install.
 */
public class MultiDexApplication extends Application {
}
