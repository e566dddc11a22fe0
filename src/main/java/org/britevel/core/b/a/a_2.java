package org.britevel.core.b.a;

/**
 * A 2-D coordinate or vector: the first value is north (latitude, or metres north), the second east
 * (longitude, or metres east). a() and c() read the first, b() and d() the second.
 */
public class a_2 {
    private final double first;
    private final double second;

    public a_2(double first, double second) {
        this.first = first;
        this.second = second;
    }

    public double a() {
        return first;
    }

    public double b() {
        return second;
    }

    public double c() {
        return first;
    }

    public double d() {
        return second;
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
