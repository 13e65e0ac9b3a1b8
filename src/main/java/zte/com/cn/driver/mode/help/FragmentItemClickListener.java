/*
 * Handles a tap in the fragment's title list. It stores the row index in the fragment's
 * curPosition and passes it to the fragment's listener if one is set. It then notifies the
 * fragment's adapter so the list redraws.
 */
package zte.com.cn.driver.mode.help;

import android.view.View;
import android.widget.AdapterView;

class FragmentItemClickListener
  implements AdapterView.OnItemClickListener
{
  final HelpTitlesFragment fragment;
  
  FragmentItemClickListener(HelpTitlesFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    this.fragment.curPosition = position;
    if (this.fragment.listener != null) {
      this.fragment.listener.onPositionSelected(this.fragment.curPosition);
    }
    this.fragment.adapter.notifyDataSetChanged();
  }
}
