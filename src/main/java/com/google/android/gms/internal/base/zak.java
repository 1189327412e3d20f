/*
 * Drawable cache keyed by any object, built by passing 10 to MemoryCache.
 */
package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import unnamed.MemoryCache;

public final class zak extends MemoryCache<Object, Drawable> {
    public zak() {
        super(10);
    }
}
