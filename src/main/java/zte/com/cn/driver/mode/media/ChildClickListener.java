/*
 * Forwards a click on a child row's favorite icon to the adapter, pairing the group position fixed
 * at construction with the child position that bindFavorite stored in the icon's tag.
 */
package zte.com.cn.driver.mode.media;

import android.view.View;

import zte.com.cn.driver.mode.utils.DMLog;

class ChildClickListener implements View.OnClickListener{
    final int groupPosition;
    final MediaListAdapter2 adapter;

    ChildClickListener(MediaListAdapter2 adapter, int groupPosition) {
        this.adapter = adapter;
        this.groupPosition = groupPosition;
    }

        @Override
        public void onClick(View favoriteIcon) {
            DMLog.logDebug("click favorite button");
            final int childPosition = (int) favoriteIcon.getTag();
            adapter.onChildFavoriteClick(groupPosition, childPosition);
        }
    }
