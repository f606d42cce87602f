/** Stand-in for skin-support 4.x (not served): an inflater that does nothing. */
package skin.support.design.app;

import skin.support.app.SkinLayoutInflater;

public class SkinMaterialViewInflater implements SkinLayoutInflater {
}
