/*
 * Holds a permission-name string constant under Manifest.permission for code to reference.
 */
package com.gallarex.bloodpressure;

public final class Manifest {
    public static final class permission {

        public static final String C2D_MESSAGE="com.loveforever.bloodscanner.permission.C2D_MESSAGE";
    }
}
