// Stand-in for Catnip: a pair of two values of one type
package net.createmod.catnip.data;

public final class Couple<T> {
    private Couple(T first, T second) {
    }

    public static <T> Couple<T> create(T first, T second) {
        return new Couple<>(first, second);
    }
}
