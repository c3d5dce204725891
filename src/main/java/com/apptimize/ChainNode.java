package com.apptimize;

import java.util.List;

/**
 * An immutable representation of a linked list of objects.
 *
 * @param <E> the type of object stored in the list.
 */
public class ChainNode<E> {

    private final E item;
    private final ChainNode<E> next;

    public ChainNode(E item, ChainNode<E> next) {
        this.item = item;
        this.next = next;
    }

    private static <E> ChainNode<E> buildChain(List<E> items, int offset) {
        if (offset == items.size()) {
            return null;
        }

        E head = items.get(offset);
        ChainNode<E> tail = buildChain(items, offset + 1);
        return new ChainNode<>(head, tail);
    }

    public E getItem() {
        return item;
    }

    public ChainNode<E> getNext() {
        return next;
    }

    public static <E> ChainNode<E> fromList(List<E> items) {
        return buildChain(items, 0);
    }
}
