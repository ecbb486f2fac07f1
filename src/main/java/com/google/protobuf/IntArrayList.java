/*
 * A growable list of primitive ints stored in an int array, with a separate size count; only the
 * first size slots are elements and the rest is spare capacity. The boxed List methods unbox and
 * work on that array directly, and get, set and remove check indexes through h. Every mutator
 * first calls ensureIsMutable. x_2 is a shared empty instance marked immutable. addAll copies
 * straight from another IntArrayList and otherwise uses the parent's addAll.
 */
package com.google.protobuf;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Collection;
import java.util.RandomAccess;

public final class IntArrayList extends AbstractProtobufList<Integer> implements Internal.IntList, RandomAccess, y0_2 {
    /**
     * Shared empty list, built with a zero-length array and marked immutable in the static block
     * below, so any mutator, since each starts with ensureIsMutable, refuses it.
     */
    public static final IntArrayList x_2;

    /**
     * Backing storage; indexes below size hold elements, and the slots above them are spare room
     * that is filled before the array has to grow.
     */
    public int[] array;
    public int size;
    static {
        IntArrayList list = new IntArrayList(new int[0], 0);
        x_2 = list;
        list.isMutable = false;
    }

    @Override
    public final Internal.ProtobufList<Integer> mutableCopyWithCapacity(int capacity) {
        // A capacity below size would cut off elements, so it is refused. Arrays.copyOf pads with
        // zeros or truncates; for example, size 3 and capacity 8 give an 8-slot array holding the
        // first 3 values, with size still 3.
        if (capacity < this.size) {
            throw new IllegalArgumentException();
        }
        return new IntArrayList(Arrays.copyOf(this.array, capacity), this.size);
    }

    public IntArrayList() {
        // Default capacity of 10 with no elements.
        this(new int[10], 0);
    }

    /**
     * Takes the given array as is, without copying it; size must not exceed array.length.
     */
    public IntArrayList(int[] array, int size) {
        this.array = array;
        this.size = size;
    }

    @Override
    public final void removeRange(int fromIndex, int toIndex) {
        ensureIsMutable();
        // Only reversed bounds are checked here; other out-of-range bounds fail inside
        // System.arraycopy. For example, with size 5, removing [1,3) moves the elements at 3 and 4
        // to 1 and 2 and leaves size 3.
        if (toIndex < fromIndex) {
            throw new IndexOutOfBoundsException("toIndex < fromIndex");
        }
        int[] current = this.array;
        System.arraycopy(current, toIndex, current, fromIndex, this.size - toIndex);
        this.size -= toIndex - fromIndex;
        this.modCount++;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Other lists fall back to the parent's element-by-element equality. Two IntArrayLists
        // compare only their first size ints, so spare capacity never affects the result.
        if (!(object instanceof IntArrayList)) {
            return super.equals(object);
        }
        IntArrayList intArrayList = (IntArrayList) object;
        if (this.size != intArrayList.size) {
            return false;
        }
        int[] otherArray = intArrayList.array;
        for (int i = 0; i < this.size; i++) {
            if (this.array[i] != otherArray[i]) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Same 31-multiplier scheme as List.hashCode over the live elements: [1, 2] gives
        // (1*31+1)*31+2 = 994.
        int result = 1;
        for (int i = 0; i < this.size; i++) {
            result = (result * 31) + this.array[i];
        }
        return result;
    }

    public final int getInt(int i) {
        // h throws for any index outside 0..size-1, so stale slots past size are never read.
        h(i);
        return this.array[i];
    }

    @Override
    public final Integer get(int i) {
        return getInt(i);
    }

    @Override
    public final int indexOf(Object obj) {
        // Anything that is not an Integer, a Long included, is never found.
        if (!(obj instanceof Integer)) {
            return -1;
        }
        int intValue = ((Integer) obj).intValue();
        int currentSize = this.size;
        for (int i = 0; i < currentSize; i++) {
            if (this.array[i] == intValue) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) != -1;
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final Integer set(int i, Integer num) {
        // Unboxing comes first, so a null value throws before the mutability and index checks.
        int value = num.intValue();
        ensureIsMutable();
        h(i);
        int[] current = this.array;
        int previous = current[i];
        current[i] = value;
        return Integer.valueOf(previous);
    }

    public final void addInt(int i) {
        ensureIsMutable();
        int currentSize = this.size;
        int[] current = this.array;
        // A full array is replaced by a larger copy before the write; the value goes at the old
        // size, and size then grows by one.
        if (currentSize == current.length) {
            int newCapacity = androidx.fragment.app.u0.f(currentSize, 3, 2, 1);
            int[] grown = new int[newCapacity];
            System.arraycopy(current, 0, grown, 0, currentSize);
            this.array = grown;
        }
        int[] target = this.array;
        int position = this.size;
        this.size = position + 1;
        target[position] = i;
    }

    @Override
    public final boolean add(Integer num) {
        addInt(num.intValue());
        return true;
    }

    @Override
    public final void add(int i, Integer num) {
        int currentSize;
        int value = num.intValue();
        ensureIsMutable();
        // Index size is allowed and appends. With room left, the tail from i shifts one slot right
        // in place; a full array is instead copied into a larger one that leaves a one-slot gap at
        // i.
        if (i >= 0 && i <= (currentSize = this.size)) {
            int[] current = this.array;
            if (currentSize < current.length) {
                System.arraycopy(current, i, current, i + 1, currentSize - i);
            } else {
                int newCapacity = androidx.fragment.app.u0.f(currentSize, 3, 2, 1);
                int[] grown = new int[newCapacity];
                System.arraycopy(current, 0, grown, 0, i);
                System.arraycopy(this.array, i, grown, i + 1, this.size - i);
                this.array = grown;
            }
            this.array[i] = value;
            this.size++;
            this.modCount++;
            return;
        }
        throw new IndexOutOfBoundsException(
                androidx.appcompat.widget.b1_2.d("Index:", i, ", Size:").append(this.size).toString());
    }

    @Override
    public final boolean addAll(Collection collection) {
        ensureIsMutable();
        Charset charset = Internal.a;
        // getClass() throws NullPointerException for a null collection before anything else
        // happens.
        collection.getClass();
        if (!(collection instanceof IntArrayList)) {
            return super.addAll(collection);
        }
        IntArrayList intArrayList = (IntArrayList) collection;
        int otherSize = intArrayList.size;
        if (otherSize == 0) {
            return false;
        }
        int currentSize = this.size;
        // A combined size past Integer.MAX_VALUE cannot be stored, so it is reported as
        // OutOfMemoryError instead of overflowing to a negative size.
        if (Integer.MAX_VALUE - currentSize < otherSize) {
            throw new OutOfMemoryError();
        }
        int newSize = currentSize + otherSize;
        int[] current = this.array;
        // Growth here is to exactly newSize, with no spare room.
        if (newSize > current.length) {
            this.array = Arrays.copyOf(current, newSize);
        }
        System.arraycopy(intArrayList.array, 0, this.array, this.size, intArrayList.size);
        this.size = newSize;
        this.modCount++;
        return true;
    }

    @Override
    public final Integer remove(int i) {
        ensureIsMutable();
        h(i);
        int[] current = this.array;
        int removed = current[i];
        int currentSize = this.size;
        // Removing the last element needs no shift; otherwise the elements after i each move left
        // by one.
        if (i < currentSize - 1) {
            System.arraycopy(current, i + 1, current, i, currentSize - i - 1);
        }
        this.size--;
        this.modCount++;
        return Integer.valueOf(removed);
    }

    /**
     * Bounds check used by getInt, set and remove; the error message is built from the index and
     * the current size.
     */
    public final void h(int i) {
        if (i < 0 || i >= this.size) {
            throw new IndexOutOfBoundsException(
                    androidx.appcompat.widget.b1_2.d("Index:", i, ", Size:").append(this.size).toString());
        }
    }
}
