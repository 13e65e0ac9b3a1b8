/*
 * Forwards each checked change of the title bar's switch as a checkboxClick broadcast, carrying
 * the new state under IS_SWITCH_CHECKED and sent through the bar's stored context.
 */
package zte.com.cn.driver.mode.component;

import android.content.Intent;
import android.widget.CompoundButton;

class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final BackTitleBar titleBar;
    
    SwitchCheckListener(BackTitleBar titleBar)
    {
        this.titleBar = titleBar;
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        Intent intent = new Intent("talletia.com.cn.driverMode.checkboxClick");
        intent.putExtra("IS_SWITCH_CHECKED", isChecked);
        titleBar.context.sendBroadcast(intent);
    }
}
