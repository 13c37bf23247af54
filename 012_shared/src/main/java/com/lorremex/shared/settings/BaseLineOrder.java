package com.lorremex.shared.settings;

import com.lorremex.dacnet.util.InvalidParamException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Enumerations for Base Line Order.
 */
public enum BaseLineOrder {

    /**
     * represents an invalid (not displayed) option for Base Line Order
     */
    NONE(-1, "None"),

    /**
     * represents Baseline Order CONSTANT option
     */
    CONSTANT(0, "Constant"),

    /**
     * represents Baseline Order LINEAR option
     */
    LINEAR(1, "Linear"),

    /**
     * represents Baseline Order QUADRATIC option
     */
    QUADRATIC(2, "Quadratic"),

    /**
     * represents Baseline Order CUBIC option
     */
    CUBIC(3, "Cubic");

    /**
     * Numeric order used for lookups by getIntValue; NONE holds -1 so it can never match a real
     * polynomial order from 0 to 3.
     */
    private final int order;
    private final String name;

    /**
     * private constructor
     * @param order  The integer order for the enumeration value
     * @param name   The name string for the enumeration value
     */
    private BaseLineOrder(final int order, final String name) {
        // Both fields are set once here and never change, so each constant keeps its value for the
        // life of the program.
        this.order = order;
        this.name = name;
    }

    /**
     * @return the integer value of the Base Line Order
     */
    public int getIntValue() {
        return this.order;
    }

    /**
     * @return String representation of the Base Line Order value
     */
    @Override
    public String toString() {
        // The display name doubles as the lookup key in getValue(String), so renaming it changes
        // which strings parse.
        return name;
    }

    /**
     * @param  value the integer value to convert into a BaseLineOrder
     * @return BaseLineOrder object representing that value, throws
     *         InvalidParamException if the object cannot be found
     * @throws InvalidParamException
     */
    public static BaseLineOrder getValue(final int value) throws InvalidParamException {
        // Linear scan over all five constants; -1 maps to NONE, and any value outside -1 to 3
        // falls through to the exception.
        for (BaseLineOrder blorder : getAll()) {
            if (value == blorder.getIntValue()) {
                return blorder;
            }
        }
        throw new InvalidParamException(Messages.getString("BaseLineOrder.1")); //$NON-NLS-1$
    }

    /**
     * @param  name the String value to convert into a BaseLineOrder
     * @return BaseLineOrder object representing that value, throws
     *         InvalidParamException if the object cannot be found
     * @throws InvalidParamException
     */
    public static BaseLineOrder getValue(final String name) throws InvalidParamException {
        // The match is case-sensitive, so "linear" is rejected where "Linear" is accepted; a null
        // name throws NullPointerException here.
        for (BaseLineOrder blorder : getAll()) {
            if (name.equals(blorder.toString())) {
                return blorder;
            }
        }
        throw new InvalidParamException(Messages.getString("BaseLineOrder.1")); //$NON-NLS-1$
    }

    /**
     * The collection of all Base Lines Order parameter options.
     * @return Collection
     */
    public static Collection<BaseLineOrder> getAll() {
        // A new list is built on each call in declaration order, so callers may change it without
        // affecting other callers.
        Collection<BaseLineOrder> al = new ArrayList<BaseLineOrder>();
        al.add(NONE);
        al.add(CONSTANT);
        al.add(LINEAR);
        al.add(QUADRATIC);
        al.add(CUBIC);
        return al;
    }
}
