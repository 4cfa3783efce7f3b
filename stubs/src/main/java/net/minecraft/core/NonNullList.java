// Stand-in for the host: NonNullList (skeleton).
package net.minecraft.core;

import java.util.AbstractList;
import java.util.List;
import java.util.stream.Stream;

public class NonNullList<T> extends AbstractList<T> implements List<T> {
    public NonNullList() { }
    public T get(int a0) { return null; }
    public int size() { return 0; }
    public Stream<T> stream() { return null; }
}
