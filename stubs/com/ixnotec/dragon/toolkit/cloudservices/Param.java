// Stand-in for the toolkit's request parameter base (vendor class, not in the tree): a named value sent
// with a cloud request.
package com.ixnotec.dragon.toolkit.cloudservices;

public abstract class Param
{
    public final String name;

    protected Param(String name)
    {
        this.name = name;
    }
}
