/** Stand-in for skin-support 4.x (not served): an inflater that does nothing. */
package skin.support.constraint.app;

import skin.support.app.SkinLayoutInflater;

public class SkinConstraintViewInflater implements SkinLayoutInflater {
}
