/*
 * Builds the create-playlist request from a CreateMusicListInformation. uid and tag_id become
 * strings, the name, image and description are put as given, and the result type is Channel.
 */
package com.daldatec.netcontrol.control.action;

import com.daldatec.netcontrol.model.Channel;

public abstract class CreateMusicListAction extends ActionCallback<Channel> {

    /**
     * "uid":7,"tag_id":1,"listname":"音乐列表2333","listimage":"images/12.jpg","desc":"xxx"
     */
    public CreateMusicListAction(CreateMusicListInformation info) {
        super(info);
        getInputActionParams().put("uid", String.valueOf(info.userId));
        // An unset tagId is sent as "0".
        getInputActionParams().put("tag_id", String.valueOf(info.tagId));
        getInputActionParams().put("listname", info.listname);
        getInputActionParams().put("listimage", info.listimage);
        // The "desc" key carries the listdesc field; a null name, image or description stays a
        // null value in the map.
        getInputActionParams().put("desc", info.listdesc);
    }

    @Override
    public int getActionType() {
        return ActionCallback.TYPE_USER_CREATE_MUSICLIST;
    }

    public static CreateMusicListInformation createMusicListInfor() {
        return new CreateMusicListInformation();
    }

    public static class CreateMusicListInformation extends ActionInformation {
        public long userId;
        public String listname;
        public String listimage;
        public String listdesc;
        public int tagId;
    }

}
