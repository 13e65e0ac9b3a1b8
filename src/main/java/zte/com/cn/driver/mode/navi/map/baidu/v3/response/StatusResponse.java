package zte.com.cn.driver.mode.navi.map.baidu.v3.response;

/**
 * Reply to the status registration request: data names the broadcast action on which the map
 * reports its navigation state.
 */
public class StatusResponse extends BaseResponse {
    /**
     * Null when the reply has no data object, so it must be checked before calling getAction.
     */
    private ActionData data;

    public ActionData getData() {
        return data;
    }

    public static class ActionData {
        private String action;

        public String getAction() {
            return action;
        }
    }
}
