/*
 * Fetches suggestion words for a typed query. getSugList gives a NameSearchCallback a
 * RequestCallback and starts requestSearch with the word. The JSON string response is decoded into
 * a list of strings for the listener. A decoding or cast failure becomes onFail(4), and a request
 * failure passes its reason on.
 */
package com.baidu.wearsdk.api;

import com.baidu.wearsdk.bussinessmanager.callback.NameSearchCallback;
import com.baidu.wearsdk.callback.RequestCallback;
import com.baidu.wearsdk.protocol.GsonUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class POIAPIMananger {

    private static POIAPIMananger mInstance = new POIAPIMananger();

    private POIAPIMananger(){

    }

    public static POIAPIMananger getInstance(){
        return mInstance;
    }

    public interface SugListResultListener{
        public void onSuccuss(List<String> sugList);
        public void onFail(int reason);
    }

    public void getSugList(String word , final SugListResultListener listener){
        new NameSearchCallback(new RequestCallback() {
            @Override
            public void onRequestSuccuss(String requestName, String responseUrl, Object responseData) {
                try {
                    // The anonymous TypeToken subclass keeps the generic List<String> type at
                    // runtime, so Gson knows the element type. A plain List.class would lose it.
                    Type result = new TypeToken<List<String>>(){}.getType();
                    List<String> sugList = (List<String>) GsonUtil.fromJson((String) responseData, result);
                    listener.onSuccuss(sugList);
                } catch (Exception e) {
                    listener.onFail(4);
                }
            }

            @Override
            public void onRequestFail(int reason) {
                listener.onFail(reason);
            }
        }).requestSearch(word);
    }
}
