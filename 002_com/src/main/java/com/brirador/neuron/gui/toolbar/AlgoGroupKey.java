package com.brirador.neuron.gui.toolbar;

/**
 * Represents the key in a mapping to a list of algorithm buttons to show in
 * a toolbar.
 */
public class AlgoGroupKey implements Comparable<AlgoGroupKey> {

    private String displayName;
    private int algoType;
    private int menuType;

    public AlgoGroupKey(String displayName, int algoType, int menuType) {
        this.displayName = displayName;
        this.algoType = algoType;
        this.menuType = menuType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getAlgoType() {
        return algoType;
    }

    public int getMenuType() {
        return menuType;
    }

    @Override
    public int compareTo(AlgoGroupKey o) {
        // Orders by display name first, ignoring case, so sorted maps such as the copy in
        // AlgoButtonReorderPanel list categories alphabetically; ties fall back to the types.
        int result = displayName.compareToIgnoreCase(o.getDisplayName());
        if (result == 0) {
            result = Integer.compare(algoType, o.getAlgoType());
        }
        if (result == 0) {
            result = Integer.compare(menuType, o.getMenuType());
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Upper-casing keeps the hash in step with the case-insensitive name comparison in equals.
        int code = 3 * displayName.toUpperCase().hashCode();
        code += 5 * Integer.toString(algoType).hashCode();
        code += 7 * Integer.toString(menuType).hashCode();
        return code;
    }

    @Override
    public String toString() {
        return getDisplayName();
    }

    @Override
    public boolean equals(Object obj) {
        AlgoGroupKey objKey = (AlgoGroupKey)obj;
        return displayName.equalsIgnoreCase(objKey.getDisplayName()) &&
             menuType == objKey.getMenuType() && algoType == objKey.getAlgoType();
    }
}
