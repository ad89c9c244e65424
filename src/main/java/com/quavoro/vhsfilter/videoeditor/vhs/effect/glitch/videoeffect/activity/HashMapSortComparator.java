/*
 * Orders string maps by the value each holds under one key: ascending when the order text is "asc"
 * in any letter case, and descending for any other text.
 */
package com.quavoro.vhsfilter.videoeditor.vhs.effect.glitch.videoeffect.activity;

import java.util.Comparator;
import java.util.HashMap;

class HashMapSortComparator implements Comparator<HashMap<String, String>> {

    public final String sortKey;
    protected final String sortOrder;

    public HashMapSortComparator(String sortKey, String sortOrder) {
        this.sortKey = sortKey;
        this.sortOrder = sortOrder;
    }

    @Override
    public int compare(HashMap<String, String> s, HashMap<String, String> s2) {
        String valA = s.get(this.sortKey);
        String valB = s2.get(this.sortKey);
        // Descending order swaps the operands instead of negating the result.
        return sortOrder.toLowerCase().contentEquals("asc") ?
                (valA.compareTo(valB)) : (valB.compareTo(valA));
    }
}
