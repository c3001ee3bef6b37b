/* Stand-in for Qt for Android's QtActivity (Qt is the host program and is not rebuilt here): only
 * the members the game's activity calls. Keys go to Qt, which consumes them; super_onKeyDown is
 * Activity's own key handling; hideSplashScreen takes Qt's splash screen down. */
package org.qtproject.qt5.android.bindings;

import android.app.Activity;
import android.view.KeyEvent;

public class QtActivity extends Activity
{
    public boolean splashScreenShown = true;

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        System.out.println ("Qt <- onKeyDown " + keyCode);
        return true;
    }

    public boolean super_onKeyDown (int keyCode, KeyEvent event)
    {
        return super.onKeyDown (keyCode, event);
    }

    /**
     * The duration is only printed, whereas Qt fades the splash screen out over that many
     * milliseconds.
     */
    public void hideSplashScreen (int duration)
    {
        System.out.println ("Qt <- hideSplashScreen " + duration);
        splashScreenShown = false;
    }
}
