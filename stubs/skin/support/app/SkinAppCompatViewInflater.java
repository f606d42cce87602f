/** Stand-in for skin-support 4.x (not served): an inflater that does nothing. */
package skin.support.app;

public class SkinAppCompatViewInflater implements SkinLayoutInflater {
}
