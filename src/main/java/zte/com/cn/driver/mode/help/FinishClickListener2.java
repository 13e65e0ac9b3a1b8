/*
 * Click handler that finishes the HelpMainActivity it was given, whichever view was clicked.
 */
package zte.com.cn.driver.mode.help;

import android.view.View;

class FinishClickListener2
  implements View.OnClickListener
{
  final HelpMainActivity activity;
  
  FinishClickListener2(HelpMainActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onClick(View v)
  {
    this.activity.finish();
  }
}
