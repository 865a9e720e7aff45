/*
 * Holds this package's C2D_MESSAGE permission name as a string constant for code to use.
 */
package com.pelvoria.touchheroes;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.pelvoria.touchheroes.permission.C2D_MESSAGE";
    }
}
