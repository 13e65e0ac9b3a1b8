package zte.com.cn.driver.mode.help;

import android.view.View;
import android.widget.AdapterView;

/**
 * Accordion behaviour: at most one item is expanded at a time.
 */
class TitleExpandListener
  implements AdapterView.OnItemClickListener
{
  final HelpMainActivity activity;
  
  TitleExpandListener(HelpMainActivity paramHelpMainActivity)
  {
    this.activity = paramHelpMainActivity;
  }
  
  // Toggles the clicked item's details and collapses all other items
  @Override
  public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    int k = this.activity.itemData.size();
    int i = this.activity.itemData.get(paramInt).get("infoVisible");
    int j;
    // The clicked item's state is inverted.
    if (i == View.GONE) {
      j = View.VISIBLE;
    } else {
      j = View.GONE;
    }
    if (j == View.VISIBLE) {
      this.activity.currentPosition = paramInt;
    } else {
      // Collapsing resets currentPosition to 0, so "nothing open" cannot be told apart from "item
      // 0 open" through this field.
      this.activity.currentPosition = 0;
    }
    i = 0;
    while (i < k)
    {
      if (i == paramInt) {
        this.activity.itemData.get(i).put("infoVisible", j);
      } else {
        this.activity.itemData.get(i).put("infoVisible", View.GONE);
      }
      i += 1;
    }
    this.activity.adapter.notifyDataSetChanged();
  }
}
