/*
 * Holds one named grammar scenario: two flags fixed at construction, an ordered list of unique
 * constraints, and property names with their values kept in two parallel lists. The add methods
 * refuse bad or repeated input and report whether anything was stored. toString renders the
 * properties in braces, then the constraints in angle brackets joined by bars.
 */
package com.ixnotec.dragon.toolkit.util.Grammar;

import java.util.ArrayList;

class GrammarScenario
{
    private final boolean _server;
    private final boolean _elvis;
    private final ArrayList<String> _constraints;
    private final String _name;
    private final ArrayList<String> _properties;
    private final ArrayList<String> _values;

    GrammarScenario(String name, boolean server, boolean elvis)
    {
        _server = server;
        _elvis = elvis;
        _constraints = new ArrayList<String>();
        _name = name;
        _properties = new ArrayList<String>();
        _values = new ArrayList<String>();
    }

    /**
     * Returns false without storing when the constraint is null, empty or already present, so the
     * list keeps insertion order with no duplicates.
     */
    boolean addConstraint(String constraint)
    {
        boolean result = false;
        if ( (null != constraint)
                && !constraint.equals("")
                && !_constraints.contains(constraint) )
        {
            result = true;
            _constraints.add(constraint);
        }
        return result;
    }

    /**
     * Only the name is checked for null and duplicates; the value may be null. Name and value are
     * appended together, so index n in one list pairs with index n in the other.
     */
    boolean addProperty(String name, String value)
    {
        boolean result = false;
        if ( (null != name)
                && !_properties.contains(name) )
        {
            result = true;
            _properties.add(name);
            _values.add(value);
        }
        return result;
    }

    /**
     * Returns the internal list itself, so changes made by the caller alter this scenario.
     */
    ArrayList<String> getConstraints()
    {
        return _constraints;
    }

    String getName()
    {
        return _name;
    }

    int getPropertyCount()
    {
        return _properties.size();
    }

    /**
     * Returns an empty string rather than failing when n is at or past the end.
     */
    String getPropertyName(int n)
    {
        String result = "";
        if ( n < _properties.size())
        {
            result = _properties.get(n);
        }
        return result;
    }

    String getPropertyValue(int n)
    {
        String result = "";
        if ( n < _values.size())
        {
            result = _values.get(n);
        }
        return result;
    }

    boolean isElvis()
    {
        return _elvis;
    }

    boolean isServer()
    {
        return _server;
    }

    public String toString()
    {
        int i, proptotal, consttotal;
        String dump = "";

        proptotal = _properties.size();
        consttotal = _constraints.size();
        // For example, properties a=1 and b with a null value, plus constraints x and y, give
        // "{a:1} {b} <x> | <y>".
        for (i=0; i < proptotal; i++)
        {
            if (i > 0)
            {
                dump = dump + " ";
            }
            dump = dump + "{" + _properties.get(i);
            if (_values.get(i) != null)
            {
                dump = dump + ":" + _values.get(i);
            }
            dump = dump + "}";
        }
        if (proptotal > 0)
        {
            dump = dump + " ";
        }
        for (i=0; i < consttotal; i++)
        {
            if (i > 0)
            {
                dump = dump + " | ";
            }
            dump = dump + "<" + _constraints.get(i) + ">";
        }
        return dump;
    }
}
