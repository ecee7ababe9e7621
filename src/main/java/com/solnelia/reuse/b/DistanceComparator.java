/*
 * Orders Place objects by their great-circle distance from a fixed origin, nearest first;
 * arguments are cast to Place, so any other type throws ClassCastException.
 */
package com.solnelia.reuse.b;

import java.util.Comparator;

public class DistanceComparator implements Comparator
{

	private final Place origin;

	public DistanceComparator(final Place origin)
	{
		this.origin = origin;
	}

	public int compareDistances(final Place target, final Place other)
	{
		return Double.compare(target.distanceTo(origin), other.distanceTo(origin));
	}

	@Override
	public int compare(final Object obj1, final Object obj2)
    {
		return compareDistances((Place) obj1, (Place) obj2);
    }

}
