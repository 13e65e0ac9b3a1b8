package zte.com.cn.driver.mode.help;

import android.view.View;

/**
 * Closes the help activity on click.
 */
class FinishClickListener2
  implements View.OnClickListener
{
  final HelpMainActivity activity;
  
  FinishClickListener2(HelpMainActivity paramHelpMainActivity)
  {
    this.activity = paramHelpMainActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    this.activity.finish();
  }
}
