/*
 * Runs keyword POI searches, either paged or within a radius, through PoiSearchCallback. JSON
 * string responses are decoded into SearchResultBean lists for a SearchListener. Both searches
 * report request failures with the given reason and decoding failures with code 4. oneSearch also
 * turns a body containing one of two marker strings into an empty successful result. The single
 * instance is created on the first getInstance call.
 */
package com.baidu.wearsdk.api;

import com.baidu.wearsdk.api.bean.SearchResultBean;
import com.baidu.wearsdk.bussinessmanager.callback.PoiSearchCallback;
import com.baidu.wearsdk.callback.RequestCallback;
import com.baidu.wearsdk.protocol.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchAPIManager {

    private static SearchAPIManager mInstance = null;

    public static SearchAPIManager getInstance() {
        if (mInstance == null) {
            mInstance = new SearchAPIManager();
        }
        return mInstance;
    }

    private SearchAPIManager() {

    }

    /**
     * pageIndex and pageSize are passed unchanged to searchPois.
     */
    public void oneSearch(String word,int pageIndex,int pageSize,final SearchListener listener){
        PoiSearchCallback callback = new PoiSearchCallback(new RequestCallback() {
            @Override
            public void onRequestSuccuss(String requestName, String responseUrl, Object responseData) {
                String result = (String) responseData;
                try {
                    Type type = new TypeToken<List<SearchResultBean>>(){}.getType();
                    List<SearchResultBean> ret = (List<SearchResultBean>) GsonUtil.fromJson(result,type);
                    listener.onSuccess(ret);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the response is null, contains throws. The inner catch then still reports
                    // onFail(4).
                    try {
                        // A non-JSON body carrying one of these markers counts as an empty result.
                        // Any other parse failure ends in onFail(4).
                        if(result.contains("ERRORR_KEY") || result.contains("UNSUPPORT_KEY")){
                            listener.onSuccess(new ArrayList<SearchResultBean>());
                        } else {
                            listener.onFail(4);
                        }
                    } catch (Exception e1) {
                        e.printStackTrace();
                        listener.onFail(4);
                    }

                }
            }

            @Override
            public void onRequestFail(int reason) {
                listener.onFail(reason);
            }
        });
        callback.searchPois(word, pageIndex ,pageSize);
    }

    /**
     * radius is passed unchanged to searchNearby. Unlike oneSearch, this path has no marker check,
     * so every undecodable body ends in onFail(4).
     */
    public void nearbySearch(String word ,int radius,final SearchListener listener){
        PoiSearchCallback callback = new PoiSearchCallback(new RequestCallback() {
            @Override
            public void onRequestSuccuss(String requestName, String responseUrl, Object responseData) {
                try {
                    Type type = new TypeToken<List<SearchResultBean>>(){}.getType();
                    List<SearchResultBean> ret = (List<SearchResultBean>) GsonUtil.fromJson((String) responseData, type);
                    listener.onSuccess(ret);
                } catch (Exception e) {
                    listener.onFail(4);
                }
            }

            @Override
            public void onRequestFail(int reason) {
                listener.onFail(reason);
            }
        });
        callback.searchNearby(word ,radius);
    }

    
    /**
     * Implemented by callers of both searches. onSuccess may receive an empty list from
     * oneSearch's marker case.
     */
    public interface SearchListener{
        public void onSuccess(List<SearchResultBean> result);
        public void onFail(int reason);
    }
}
