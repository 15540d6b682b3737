// Stand-in for Minecraft's NonNullList: a list that refuses nulls (fixed-size when made with a default).
package net.minecraft.core;

import java.util.*;

public class NonNullList<E> extends AbstractList<E> {
    private final List<E> list;
    private final E defaultValue;
    private NonNullList(List<E> list, E defaultValue) { this.list = list; this.defaultValue = defaultValue; }

    public static <E> NonNullList<E> create() { return new NonNullList<>(new ArrayList<>(), null); }
    public static <E> NonNullList<E> m_122779_() { return create(); }
    @SuppressWarnings("unchecked")
    public static <E> NonNullList<E> withSize(int size, E fill) { Objects.requireNonNull(fill); return new NonNullList<>(Arrays.asList((E[]) fillArray(size, fill)), fill); }
    public static <E> NonNullList<E> m_122780_(int size, E fill) { return withSize(size, fill); }
    private static Object[] fillArray(int size, Object fill) { Object[] a = new Object[size]; Arrays.fill(a, fill); return a; }

    public E get(int i) { return list.get(i); }
    public E set(int i, E e) { return list.set(i, Objects.requireNonNull(e)); }
    public void add(int i, E e) { list.add(i, Objects.requireNonNull(e)); }
    public E remove(int i) { return list.remove(i); }
    public int size() { return list.size(); }
    public void clear() { if (defaultValue == null) super.clear(); else Collections.fill(list, defaultValue); }
}
