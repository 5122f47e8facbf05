/*
 * Holds one constant: the C2D_MESSAGE permission name string.
 */
package org.evnotia.prospect;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.example.android.sunshine.app.permission.C2D_MESSAGE";
    }
}
