package com.reuters.utility;

/**
 * Stand-in for the Reuters SFC object id: a dotted name ("a.b.c"); lastN gives its last n parts.
 */
public class ObjectId {
    private final String name;

    public ObjectId(String name) {
        this.name = name;
    }

    public ObjectId lastN(int n) {
        String[] parts = name.split("\\.");
        StringBuilder b = new StringBuilder();
        for (int i = Math.max(0, parts.length - n); i < parts.length; i++)
            b.append(b.length() > 0 ? "." : "").append(parts[i]);
        return new ObjectId(b.toString());
    }

    public String toString() {
        return name;
    }
}
