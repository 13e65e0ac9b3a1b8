/*
 * Title list of the landscape help screen. It loads items for the host's item flag and checks the
 * row at listPosition. When the activity is created, it reports that position to the host through
 * OnHelpPositionListener so the content side matches. listPosition is kept through recreation in
 * this fragment's own saved state, and the host can also set it. onDestroyView empties items, and
 * onActivityCreated reloads them whenever it finds the list empty.
 */
package zte.com.cn.driverMode.help;

import android.app.ListFragment;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.List;
import java.util.Map;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.utils.Logger;

public class HelpTitlesFragment extends ListFragment{
	Context context;
	/**
	 * Package-visible; emptied in onDestroyView and refilled in onActivityCreated when empty.
	 */
	List<Map<String, Integer>> items;
	OnHelpPositionListener listener;
	int listPosition = 0;
	LayoutInflater layoutInflater;
	HelpTitlesAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("HelpTitlesFragment onCreate");
		HelpDataLoader loader=new HelpDataLoader();
		items=loader.loadItems(((HelpMainActivity)getActivity()).getItemFlag());
		layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		adapter = new HelpTitlesAdapter(this);
		context = DMApplication.getAppContext();
	}
	
	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Logger.log("HelpTitlesFragment onAttach");
		try {
			// The host must implement OnHelpPositionListener; if it does not, the exception is
			// logged and a new one is thrown.
			listener = (OnHelpPositionListener) context;
		} catch (ClassCastException e) {
			Logger.logException(e);
			throw new ClassCastException(context.toString() + " must implement OnItemSelectedListener");
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.log("HelpTitlesFragment onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Logger.log("HelpTitlesFragment onActivityCreated");
		if (savedInstanceState != null) {
			// Read back under "listPosition", defaulting to 0 when it was never saved.
			listPosition = savedInstanceState.getInt("listPosition");
		}
		// Covers a view rebuilt after onDestroyView cleared the list while the fragment instance
		// was kept.
		if (items.isEmpty()) {
			items = new HelpDataLoader().loadItems(((HelpMainActivity)getActivity()).getItemFlag());
		}
		setListAdapter(adapter);
		ListView lv = getListView();
		lv.setCacheColorHint(0);
		// Marks the row at listPosition; for example, listPosition 2 checks the third title.
		lv.setItemChecked(listPosition, true);
		lv.setVerticalScrollBarEnabled(false);
		if (DMApplication.isDaytime()) {
			lv.setSelector(R.drawable.help_landscape_listview_day_selector);
			lv.setDivider(new ColorDrawable(ContextCompat.getColor(context,R.color.listview_divider_day)));
		} else {
			lv.setSelector(R.drawable.help_landscape_lsitview_night_selector);
			lv.setDivider(new ColorDrawable(ContextCompat.getColor(context,R.color.listview_divider_night)));

		}
		lv.setDividerHeight(1);
		if(listener != null){
			// Reports the starting position so the host can show the matching content; the host
			// ignores it in portrait.
			listener.onPositionSelected(listPosition);
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		lv.setOnItemClickListener(new HelpTitlesItemClickListener(this));
	}
	
	public void setListPosition(int listPosition) {
		this.listPosition = listPosition;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("listPosition", listPosition);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The list is cleared rather than set to null, because onActivityCreated checks isEmpty
		// before reloading.
		items.clear();
	}
}
