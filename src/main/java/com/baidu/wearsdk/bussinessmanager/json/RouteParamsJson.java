package com.baidu.wearsdk.bussinessmanager.json;

import org.json.JSONObject;

public class RouteParamsJson {
    
   /**
    * 构建路线参数jsonString
    * @param isNeedReturnData 是否需要回调路线数据
    * @param startName 起点名称
    * @param startX 起点x轴坐标
    * @param startY 起点y轴坐标
    * @param endName 终点名称
    * @param endX 终点x轴坐标
    * @param endY 终点y轴坐标
    */
    public static String buildRouteParamsJson(boolean isNeedReturnData,
            String startName, double startX, double startY, String endName,
            double endX, double endY) {
        JSONObject jsonParams = new JSONObject();

        try {
            // Key strings must match what the receiving side reads, including the spelling "NEEK".
            jsonParams.put("NEEK_RETURN_DATA_KEY", isNeedReturnData);

            jsonParams.put("START_NAME_KEY", startName);
            // X is stored as longitude and Y as latitude.
            jsonParams.put("START_LONGITUDE_KEY", startX);
            jsonParams.put("START_LATITUDE_KEY", startY);

            jsonParams.put("END_NAME_KEY", endName);
            jsonParams.put("END_LONGITUDE_KEY", endX);
            jsonParams.put("END_LATITUDE_KEY", endY);
            
        } catch (Exception e) {
            // A failed put is only logged; the partially filled object is still returned.
            e.printStackTrace();
        }

        // String.valueOf yields the compact JSON text of the object.
        return String.valueOf(jsonParams);
    }
  
}
