package hfjsdk;

/**
 * Stand-in for the HyperFeed SDK's price: an integer part and a fraction n/d, and the value as a
 * float.
 */
public class HFNPrice {
    public int iVal;
    public double n;
    public double d = 1;
    public double fVal;

    public void set(double value) {
        iVal = (int) Math.floor(value);
        n = value - iVal;
        d = 1;
        fVal = value;
    }

    public String toString() {
        return String.valueOf(fVal);
    }
}
