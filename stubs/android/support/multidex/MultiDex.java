// Stand-in for android.support.multidex (not served here). From SDK 21 on the runtime loads
// every dex file itself, so install has nothing to do.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
	private MultiDex() {
	}

	public static void install(Context context) {
	}
}
