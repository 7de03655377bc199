/*
 * Holds one custom permission name as a compile-time string constant.
 */
package info.androidhive.englishListening;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="info.androidhive.englishListening.permission.C2D_MESSAGE";
    } 
}
