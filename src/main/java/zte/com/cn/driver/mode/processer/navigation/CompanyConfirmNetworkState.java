/*
 * Network-confirmation state for navigating to the company address. It keeps the open-network
 * handling inherited from NetworkConfirmState and replaces only the final step, so that a
 * CompanyAddrState starts company navigation once naviToPoi is called.
 */
package zte.com.cn.driver.mode.processer.navigation;

import android.content.Context;
import android.os.Handler;

import zte.com.cn.driver.mode.processer.ProcessorHolder;
import zte.com.cn.driver.mode.utils.DMLog;

public class CompanyConfirmNetworkState extends NetworkConfirmState {

    public CompanyConfirmNetworkState(Handler handler, Context context, ProcessorHolder holder) {
        super(handler, context, holder);
        DMLog.logDebug("NaviCompanyConfirmNetworkState");
    }

    @Override
    protected void naviToPoi() {
        DMLog.logDebug("naviToPoi");
        CompanyAddrState companyState = new CompanyAddrState(handler, context, processorHolder);
        companyState.navigateToCompany();
    }

}
