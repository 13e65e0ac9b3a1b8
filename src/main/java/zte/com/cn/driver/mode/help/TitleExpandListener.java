/*
 * Expands a tapped help row and collapses every other one by rewriting infoVisible in the
 * activity's item data. It records the expanded row in currentPosition, then tells the activity's
 * adapter to redraw.
 */
package zte.com.cn.driver.mode.help;

import android.view.View;
import android.widget.AdapterView;

class TitleExpandListener
  implements AdapterView.OnItemClickListener
{
  final HelpMainActivity activity;
  
  TitleExpandListener(HelpMainActivity activity)
  {
    this.activity = activity;
  }
  
  // Toggles the clicked item's details and collapses all other items
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    int count = this.activity.itemData.size();
    int i = this.activity.itemData.get(position).get("infoVisible");
    int newVisibility;
    // The clicked item's state is inverted.
    if (i == View.GONE) {
      newVisibility = View.VISIBLE;
    } else {
      newVisibility = View.GONE;
    }
    // Collapsing resets currentPosition to 0, the same value that expanding row 0 gives.
    if (newVisibility == View.VISIBLE) {
      this.activity.currentPosition = position;
    } else {
      this.activity.currentPosition = 0;
    }
    i = 0;
    while (i < count)
    {
      if (i == position) {
        this.activity.itemData.get(i).put("infoVisible", newVisibility);
      } else {
        this.activity.itemData.get(i).put("infoVisible", View.GONE);
      }
      i += 1;
    }
    // Example: row 2 is open and row 3 is tapped, so row 3 becomes VISIBLE and row 2 becomes GONE.
    this.activity.adapter.notifyDataSetChanged();
  }
}
