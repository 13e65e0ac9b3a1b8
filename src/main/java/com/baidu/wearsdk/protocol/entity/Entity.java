/*
 * Base for a typed payload that can be parceled and also written as raw bytes. Subclasses report a
 * Type code and a byte size and write those bytes, while mData keeps the original value that
 * getOriginalData returns. Each entity is named "default" until setName changes it.
 */
package com.baidu.wearsdk.protocol.entity;

import android.os.Parcelable;

import java.io.DataOutputStream;
import java.io.IOException;

public abstract class Entity<T> implements Parcelable {

    protected T mData;

    private String mName = "default";

    public static class Type {
        public static final int STRING = 1;
        public static final int BITMAP = 2;
    }

    public Entity(T data) {
        mData = data;
    }

    public abstract int getType();

    public abstract int getSize();

    public abstract void write(DataOutputStream output) throws IOException;

    public T getOriginalData() {
        return mData;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    @Override
    public String toString() {
        return "Entity [mName=" + mName + ", mData=" + mData + "]";
    }
}
