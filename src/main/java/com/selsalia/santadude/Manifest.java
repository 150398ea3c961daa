/*
 * Holds permission name strings as constants in a nested permission class, for lookup by name.
 */
package com.selsalia.santadude;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.selsalia.smashdude.permission.C2D_MESSAGE";
        public static final String RECEIVE_ADM_MESSAGE = "com.selsalia.smashdude.permission.RECEIVE_ADM_MESSAGE";
    }
}
