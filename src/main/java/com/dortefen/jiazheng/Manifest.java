/*
 * Empty holder class with an empty nested permission class.
 */
package com.dortefen.jiazheng;

public final class Manifest {

    public static final class permission {
    }
}
