package com.prirevik.greedforgloryt1;

/**
 * A pair of two values, such as an asset's name and type or a footprint's width and depth.
 */
public class AssetEntry<A, B> {

    private final A first;
    private B value;

    public AssetEntry(A first, B value) {
        this.first = first;
        this.value = value;
    }

    public A getFirst() {
        return first;
    }

    public B getValue() {
        return value;
    }

    public void setValue(B value) {
        this.value = value;
    }
}
