/*
 * Detail list of the landscape help screen. It builds a HelpDataHolder for the host activity's
 * item flag and a HelpContentAdapter that is given this fragment. The adapter is attached once the
 * activity is created. setSelectedPosition stores the chosen index and asks the adapter to redraw.
 * selectedPosition, dataSource and layoutInflater are package-visible fields.
 */
package zte.com.cn.driverMode.help;

import android.app.ListFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.utils.Logger;

public class HelpContentFragment extends ListFragment {
	private HelpContentAdapter adapter;
	LayoutInflater layoutInflater;
	HelpDataHolder dataSource;
	Context context;
	int selectedPosition = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log("HelpContentFragment onCreate");
		dataSource = new HelpDataHolder();
		// The host must be HelpMainActivity; any other host throws ClassCastException here.
		dataSource.setItemFlag(((HelpMainActivity) getActivity()).getItemFlag());
		layoutInflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		adapter = new HelpContentAdapter(this);
		// The application context, used for the color lookups in onActivityCreated.
		context = DMApplication.getAppContext();
	}
	
	@Override
	public void onAttach(Context context) {
		Logger.log("HelpContentFragment onAttach");
		super.onAttach(context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Logger.log("HelpContentFragment onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		Logger.log("HelpContentFragment onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		// getListView works only after the view is built, so the list is styled here rather than
		// in onCreate.
		setListAdapter(adapter);
		ListView lv = getListView();
		if (DMApplication.isDaytime()) {
			lv.setBackgroundColor(ContextCompat.getColor(context,
							R.color.white));
		} else {
			lv.setBackgroundColor(ContextCompat.getColor(context,
							R.color.button_background_night));
		}
		// A cache color hint of 0 is transparent, and a null divider removes the lines between
		// rows.
		lv.setCacheColorHint(0);
		lv.setDivider(null);
	}
	
	public void setSelectedPosition(int position) {
		Logger.log("updateContent :" + position);
		selectedPosition =position;
		// The position is stored even if this is called before onCreate has created the adapter;
		// only the redraw is skipped.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

}
