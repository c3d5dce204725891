/* Stand-in for Hawk 1.x (com.orhanobut.hawk): where its values are kept. */
package com.orhanobut.hawk;

public interface Storage {

    Object get(String key);

    boolean clear();
}
