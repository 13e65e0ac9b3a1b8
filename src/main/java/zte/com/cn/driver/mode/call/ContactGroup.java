/*
 * Represents a named group of type/number entries and compares it with another group by name,
 * entry count and whether each of the other group's entries is present here.
 */
package zte.com.cn.driver.mode.call;

import java.util.List;

public class ContactGroup {
    private String name;
    public List<TypeNumber> items;

    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }

    /**
     * Needs a non-null name here and non-null item lists on both sides. Matching is
     * one-directional with equal sizes, so this {A,B} against groupb {A,A} counts as same, while
     * this {A,A} against {A,B} does not.
     */
    public boolean isSameAs(ContactGroup groupb) {
        boolean same = false;
        if (name != null && name.equals(groupb.name)
                && items.size() == groupb.items.size()) {
            same = true;
        }
        if (same) {
            for (int i = 0; i < groupb.items.size(); i++) {
                if (!containsItem(groupb.items.get(i))) {
                    return false;
                }
            }
        }
        return same;
    }

    /**
     * Linear scan in which an entry matches only when both type and number are equal; the loop
     * stops at the first match, so false means no entry matched.
     */
    private boolean containsItem(final TypeNumber item) {
        boolean find = false;
        for (int i = 0; i < items.size(); i++) {
            TypeNumber tn = items.get(i);
            if (item.type.equals(tn.type) && item.number.equals(tn.number)) {
                find = true;
            } else {
                find = false;
            }
            if (find) {
                break;
            }
        }
        return find;
    }
}
