package zte.com.cn.driver.mode.media.daldatec;

import android.content.Context;

import java.util.List;
import java.util.Map;

import zte.com.cn.driver.mode.controller.audio.LocalRadioController;
import zte.com.cn.driver.mode.media.BaseExpandableAdapter;

/**
 * Adapter for Radio expandable view in Daldatec mode.
 */
public class TrackExpandableAdapter extends BaseExpandableAdapter {

	/**
	 * child items of each group
	 */
	private final List<List<Map<String, Object>>> groups;

	/**
	 * all names of groups
	 */
	private final List<String> groupNames;

	/**
	 * groupNames and items run in parallel; entry i of items holds the children of the group named
	 * at index i.
	 */
	public TrackExpandableAdapter(Context context,
			List<String> groupNames, List<List<Map<String, Object>>> items) {
		super(context, groupNames);
		this.groups = items;
		this.groupNames = groupNames;
	}

	@Override
	protected List<Map<String, Object>> getChildItems(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Empty or null groups report zero children, so their group header shows with no rows.
		if (groups.isEmpty() || groups.get(groupPosition) == null) {
			return 0;
		}
		return groups.get(groupPosition).size();
	}

	/**
	 * get child for group
	 * 
	 * @param groupPosition
	 *            groupPosition
	 * @param childPosition
	 *            position in group
	 * @return item
	 */
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// For an empty group this returns null; a non-empty group with a bad childPosition still
		// throws.
		return groups.get(groupPosition).size() == 0 ? null : groups.get(
				groupPosition).get(childPosition);
	}

	/**
	 * On child click
	 * 
	 * @param group
	 *            group position
	 * @param position
	 *            position in group
	 */
	@Override
	protected void onChildClick(int group, int position) {
		// The group name is passed to the controller as the province key.
		String groupName = groupNames.get(group);
		if (LocalRadioController.getInstance().isPlaying(groupName, position)) {
			LocalRadioController.getInstance().stop(groupName, position);
		} else {
			LocalRadioController.getInstance().playRadio(groupName, position);
		}
	}
}
