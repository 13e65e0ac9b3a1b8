/*
 * Packs a Task into a parcelable message and starts another app's service with it, and turns a
 * received message back into a Task. fromTask copies the task's routing fields into a Header,
 * wraps its params in an Entity, and records that entity as an Element in the header. Parceling
 * writes the header as a JSON string followed by the entity list, and createFromParcel reads them
 * back in that order. toTask maps the header and the first entity onto a new Task and Result.
 */
package com.baidu.wearsdk.protocol;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.wearsdk.bussinessmanager.Result;
import com.baidu.wearsdk.bussinessmanager.Task;
import com.baidu.wearsdk.protocol.bean.Element;
import com.baidu.wearsdk.protocol.bean.Header;
import com.baidu.wearsdk.protocol.entity.Entity;
import com.baidu.wearsdk.protocol.entity.EntityFactory;

import java.util.ArrayList;

public class Protocol implements Parcelable {

    Header mHeader;

    ArrayList<Entity<?>> mEntityList = new ArrayList<Entity<?>>();

    Protocol() {

    }

    /**
     * Builds an Entity for the data and records its name, type and size in the header, so the
     * Element at each index describes the entity at the same index in mEntityList. Null data adds
     * neither. mHeader must already be set.
     */
    private Protocol addData(Object data) {

        if (data != null) {
            Entity<?> entity = EntityFactory.createEntity(data);

            Element element = new Element();
            element.name = entity.getName();
            element.type = entity.getType();
            element.size = entity.getSize();

            mHeader.elements.add(element);

            mEntityList.add(entity);
        }
        return this;
    }

    public static void fromTask(Context context, Task task) {
        Protocol pro = new Protocol();

        pro.mHeader = new Header();
        pro.mHeader.business = task.mBussiness;
        pro.mHeader.function = task.mFunc;
        pro.mHeader.taskId = task.getTaskId();
        pro.mHeader.isResident = task.mIsResident;
        pro.addData(task.mParams);

        Intent it = new Intent();
        // The fixed action and package together make the Intent reach only the service in that one
        // package.
        it.setAction("com.baidumap.duwear.protocol.ACTION_SEND");
        it.setPackage("com.baidu.BaiduMap.zte");
        it.putExtra("protocol", pro);
        context.startService(it);
    }

    public Task toTask() {
        Task task = new Task();

        task.mBussiness = mHeader.business;
        task.mFunc = mHeader.function;
        task.setTaskId(mHeader.taskId);
        task.mIsResident = mHeader.isResident;

        Result result = new Result();
        result.mStatus = mHeader.retCode;
        // The header's retCode becomes the result status even when no entity is present; with an
        // empty list, mType and mValue keep a new Result's defaults.
        task.mResult = result;

        // only the first entity is carried into the result
        for (Entity<?> entity : mEntityList) {
            task.mResult.mType = entity.getType();
            task.mResult.mValue = entity.getOriginalData();
            break;
        }
        return task;
    }

    public static final Parcelable.Creator<Protocol> CREATOR = new Parcelable.Creator<Protocol>() {

        @Override
        public Protocol createFromParcel(Parcel source) {
            Protocol pro = new Protocol();
            String json = source.readString();
            // Must read in the order writeToParcel wrote: first the header JSON string, then the
            // entity list.
            pro.mHeader = GsonUtil.fromJson(json, Header.class);
            pro.mEntityList = source.readArrayList(Entity.class.getClassLoader());
            return pro;
        }

        @Override
        public Protocol[] newArray(int size) {
            return new Protocol[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(GsonUtil.toJson(mHeader));
        dest.writeList(mEntityList);
    }

    @Override
    public String toString() {
        return "Protocol [mHeader=" + mHeader + ", mEntityList=" + mEntityList + "]";
    }
}
