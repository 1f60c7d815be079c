/*
 * Orders Integer values by where they appear in the order list. A value missing from the list gets
 * an index of -1 and sorts before every listed value.
 */
package com.zendevia.livestream.multihost.internal;

import java.util.Comparator;
import java.util.List;

import kotlin.comparisons.ComparisonsKt;

public final class IndexComparator implements Comparator {
    public final List order;

    public IndexComparator(List arrayList) {
        this.order = arrayList;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        Integer num = (Integer) obj;
        return ComparisonsKt.compareValues(Integer.valueOf(this.order.indexOf(num)), Integer.valueOf(this.order.indexOf((Integer) obj2)));
    }
}
