/*
 * Stand-in for the toolkit's dictionary request parameter (vendor class, not in the tree).
 */
package com.ixnotec.dragon.toolkit.cloudservices;

import com.ixnotec.dragon.toolkit.data.Data;

public class DictionaryParam extends Param {
    public DictionaryParam(String name, Data.Dictionary value) {
        super(name);
    }
}
