/*
 * Declares the app's custom permission names as string constants, each prefixed with the package
 * name.
 */
package com.evvonia.campus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.evvonia.campus.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.evvonia.campus.permission.MAPS_RECEIVE";
    }
}
