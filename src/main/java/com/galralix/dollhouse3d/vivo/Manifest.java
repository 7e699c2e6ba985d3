/*
 * Holds one constant, a custom permission name string, inside a nested permission class.
 */
package com.galralix.dollhouse3d.vivo;

/**
 *  struct holding application manifest parameters
 */
public final class Manifest {

    public static final class permission {
        
        public static final String TT_PANGOLIN = "com.galralix.dollhouse3d.vivo.openadsdk.permission.TT_PANGOLIN";
    
    }
}
