/*
 * Picks the Entity subclass for a value. It works either from a live object, a String or a Bitmap,
 * or from a type code plus raw bytes. String bytes are decoded as UTF-8, and bitmap bytes are kept
 * compressed. Any other object or code returns null.
 */
package com.baidu.wearsdk.protocol.entity;

import android.graphics.Bitmap;

import java.io.UnsupportedEncodingException;

public class EntityFactory {

    public static final Entity<?> createEntity(Object data) {
        Entity<?> entity = null;
        if (data instanceof String) {
            entity = new StringEntity((String) data);
        } else if (data instanceof Bitmap) {
            entity = new BitmapEntity((Bitmap) data);
        }
        return entity;
    }

    public static final Entity<?> createEntity(int type, byte[] content) {
        Entity<?> entity = null;
        if (type == Entity.Type.STRING) {
            try {
                entity = new StringEntity(new String(content, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else if (type == Entity.Type.BITMAP) {
            entity = new BitmapEntity(content);
        }
        return entity;
    }
}
