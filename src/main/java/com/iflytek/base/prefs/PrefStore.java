/*
 * Empty interface shared by preference store handles; it declares no methods.
 */
package com.iflytek.base.prefs;

public interface PrefStore {
}
