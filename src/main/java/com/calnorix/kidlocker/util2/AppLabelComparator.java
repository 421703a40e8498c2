/*
 * Orders AppSelected items by the text of their activity labels, which are loaded through the
 * context's package manager on every comparison; sortAppsByLabel passes it to Collections.sort.
 */
package com.calnorix.kidlocker.util2;

import android.content.Context;

import com.calnorix.kidlocker.model.AppSelected;

import java.util.Comparator;

final class AppLabelComparator implements Comparator
{

    final Context context;


    AppLabelComparator(Context context)
    {
        this.context = context;
    }

    public int compareLabels(AppSelected obj, AppSelected another)
    {
        // Plain String.compareTo is used, so the order is case-sensitive: "Zoo" sorts before
        // "apple".
        return obj.getActivityInfo().loadLabel(context.getPackageManager()).toString().compareTo(another.getActivityInfo().loadLabel(
            context.getPackageManager()).toString());
    }

    @Override
    public int compare(Object lhs, Object rhs)
    {
        return compareLabels((AppSelected) lhs, (AppSelected) rhs);
    }

}
