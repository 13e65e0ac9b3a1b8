/*
 * Stand-in for the VoCon parameter descriptor (vendor class, not in the tree): a parameter id, its
 * class (0 = engine "Fx" parameter, 1 = context parameter), its scope (a language or context name,
 * null for all) and its default value.
 */
package com.ixnotec.dragon.toolkit.vocon;

public final class VoconParam {
    public final Integer id;
    public final Integer paramClass;
    public final String scope;
    public final Integer value;

    VoconParam(int id, int paramClass, String scope, int value) {
        this.id = id;
        this.paramClass = paramClass;
        this.scope = scope;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VoconParam && ((VoconParam) o).id.equals(id) && ((VoconParam) o).paramClass.equals(paramClass);
    }

    @Override
    public int hashCode() {
        return id * 2 + paramClass;
    }
}
