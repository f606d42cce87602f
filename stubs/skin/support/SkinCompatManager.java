/** Stand-in for skin-support 4.x (not served): a no-op builder; no skin is ever loaded. */
package skin.support;

import android.app.Application;

import skin.support.app.SkinLayoutInflater;

public final class SkinCompatManager {
    private SkinCompatManager() {
    }

    public static SkinCompatManager withoutActivity(Application application) {
        return new SkinCompatManager();
    }

    public SkinCompatManager addInflater(SkinLayoutInflater inflater) {
        return this;
    }

    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) {
        return this;
    }

    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) {
        return this;
    }

    public void loadSkin() {
    }
}
