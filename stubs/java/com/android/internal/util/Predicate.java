/* Stand-in for Android's hidden com.android.internal.util.Predicate (Fresco 0.9.0 uses it; missing from Robolectric's android-all 15). */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
