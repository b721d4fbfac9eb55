// Stand-in for appcompat's ActionBarActivity (android.support.v7.app, not served): a plain Activity.
package android.support.v7.app;

import android.app.Activity;

/**
 * Plain activity; callers use only the members of {@link Activity}.
 */
public class ActionBarActivity extends Activity {
}
