/*
 * Stand-in for the Mob tools name/value pair (com.mob.tools.network.KVPair), which no registry
 * serves. Only what the app uses: a constructor keeping a name and a value.
 */
package com.mob.tools.network;

public class KVPair<T> {

    public final String name;
    public final T value;

    public KVPair(String name, T value) {
        this.name = name;
        this.value = value;
    }
}
