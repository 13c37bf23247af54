/*
 * Enumerates the three ways absorbance can be calculated, each with a fixed integer code and a
 * display name that toString returns. Both getValue lookups scan the list built by getAll, one
 * matching by code and one by display name. Each throws InvalidParamException when nothing
 * matches, so stored codes or selected names map back to a constant or fail loudly.
 */
package com.lorremex.isus.processing;

import com.lorremex.dacnet.util.InvalidParamException;

import java.util.ArrayList;
import java.util.Collection;

public enum AbsorbanceCalcMethod
{
    SIMPLE(0, "Calibration File Method"),
    KEN_JOHNSON(1, "Sakamoto & Johnson Method"),
    LORREMEX(2, "Lorremex Method");


    private AbsorbanceCalcMethod(int method, String name)
    {
	this.method = method;
	this.name = name;
    }

    private final String name;
    private final int method;


    public int getIntValue()
    {
	return method;
    }

    @Override
    public String toString()
    {
	return name;
    }

    /**
     * Linear search by code: 2 returns LORREMEX, while 3 or -1 throws InvalidParamException.
     */
    public static  AbsorbanceCalcMethod getValue(int method) throws InvalidParamException
    {
	AbsorbanceCalcMethod[] allValues = AbsorbanceCalcMethod.getAll().toArray(new AbsorbanceCalcMethod[]{});
	for (AbsorbanceCalcMethod t : allValues)
	{
	    if (method == t.getIntValue())
	    {
		return t;
	    }
	}
	throw new InvalidParamException("Unsupported Method");
    }

    /**
     * Matches against the display name returned by toString, such as "Lorremex Method", and not
     * against the constant name. The match is case-sensitive. A null name throws
     * NullPointerException.
     */
    public static  AbsorbanceCalcMethod getValue(String name) throws InvalidParamException
    {
	AbsorbanceCalcMethod[] allValues = AbsorbanceCalcMethod.getAll().toArray(new AbsorbanceCalcMethod[]{});
	for (AbsorbanceCalcMethod t : allValues)
	{
	    if (name.equals(t.toString()))
	    {
		return t;
	    }
	}
	throw new InvalidParamException("Unsupported Method");
    }

    /**
     * Builds a new list on each call, in code order 0, 1, 2, so changing the returned collection
     * does not affect later calls.
     */
    public static Collection<AbsorbanceCalcMethod> getAll()
    {
	Collection<AbsorbanceCalcMethod> baseLineOrders = new ArrayList<AbsorbanceCalcMethod>();
	baseLineOrders.add(AbsorbanceCalcMethod.SIMPLE);
	baseLineOrders.add(AbsorbanceCalcMethod.KEN_JOHNSON);
	baseLineOrders.add(AbsorbanceCalcMethod.LORREMEX);
	return baseLineOrders;
    }
    
}
