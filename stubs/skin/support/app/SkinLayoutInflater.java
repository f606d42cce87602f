/** Stand-in for skin-support 4.x (not served): the type of the view inflaters added to SkinCompatManager. */
package skin.support.app;

public interface SkinLayoutInflater {
}
