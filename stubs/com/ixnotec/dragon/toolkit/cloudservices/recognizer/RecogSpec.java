/*
 * Stand-in for the toolkit's cloud recognition request (vendor class, not in the tree): the added
 * parameters; no server here reads the command and settings.
 */
package com.ixnotec.dragon.toolkit.cloudservices.recognizer;

import com.ixnotec.dragon.toolkit.cloudservices.Param;
import com.ixnotec.dragon.toolkit.data.Data;

import java.util.ArrayList;
import java.util.List;

public class RecogSpec {
    public final List<Param> params = new ArrayList<Param>();

    public RecogSpec(String command, Data.Dictionary settings, String audioParam) {
    }

    public void addParam(Param param) {
        params.add(param);
    }
}
