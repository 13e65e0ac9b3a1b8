/*
 * Holds a media item's id, source and optional name and URL, and builds a key string from id and
 * source only; id 7 with src 2 gives "id:7,src:2", whatever the name and url.
 */
package com.daldatec.player.model;

/**
 * 可用作缓存键的实体类
 */
public class MediaKey {
    private long id;
    private int src;
    private String name;
    private String url;
    private String key;
    public MediaKey(long id, int src) {
        this.id = id;
        this.src = src;
        this.name ="";
        this.url = "";
        key = "id:"+id+",src:"+src;
    }
    public MediaKey(long id, int src,String name ,String url){
    	this.id = id;
        this.src = src;
        this.name = name;
        this.url = url;
        key = "id:"+id+",src:"+src;
    }
    /**
     * 标识当前对象的key
     */
    public String getKey(){
        return key;
    }
}
