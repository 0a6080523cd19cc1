// Stand-in for Cobblemon's SettableObservable (not the real mod): a value that can be read and set; nobody subscribes here.
package com.cobblemon.mod.common.api.reactive;

public class SettableObservable<T> {
    private T value;

    public SettableObservable(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        this.value = value;
    }
}
