// Stand-in for AppCompat's typeface builder base (not served here): the base of the platform
// typeface builder; the int is the kind it was built for and is not needed here.
package androidx.appcompat.app;

/**
 * Base of the typeface builders.
 */
public abstract class d0_2 {
    public d0_2(int kind) {
    }
}
