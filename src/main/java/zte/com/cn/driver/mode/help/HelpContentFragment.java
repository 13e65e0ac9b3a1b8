/*
 * Shows the dialogue lines of one help scene as a styled list of heading, spoken and answer rows.
 * In onCreate it loads the scenes for the host activity's item flag, so the host must be a
 * HelpMainActivity. The list is styled and given its adapter in onActivityCreated, once the list
 * view exists. The scene shown is chosen by selectedIndex, which the host changes through
 * updateContent; the adapter then redraws with that scene's items.
 */
package zte.com.cn.driver.mode.help;

import android.app.ListFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class HelpContentFragment extends ListFragment{

	/**
	 * Index of the scene being shown; starts at the first scene and changes only through
	 * updateContent.
	 */
	private int selectedIndex = 0;
	private HelpContentAdapter adapter;
	private HelpSceneProvider contentProvider;
	private LayoutInflater inflater;
	private Context appContext;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DMLog.logDebug("HelpContentFragment onCreate");
		contentProvider = new HelpSceneProvider();
		// The cast throws ClassCastException if the fragment is placed in any other activity.
		contentProvider.loadScene(((HelpMainActivity) getActivity()).getItemFlag());
        inflater = 
                (LayoutInflater) getActivity().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
		adapter = new HelpContentAdapter();
        // Used for colour lookups in onActivityCreated and getView.
        appContext = DMApplication.getAppContext();
		
	}
	
	@Override
	public void onAttach(Context context) {
		DMLog.logDebug("HelpContentFragment onAttach");
		super.onAttach(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		DMLog.logDebug("HelpContentFragment onCreateView");
		return super.onCreateView(inflater, container, savedInstanceState);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		DMLog.logDebug("HelpContentFragment onActivityCreated");
		super.onActivityCreated(savedInstanceState);
        // Styling is done here because getListView needs the view that onCreateView has already
        // built.
        setListAdapter(adapter);
        ListView list = getListView();
        // A transparent selector keeps tapped rows from being highlighted, since these rows are
        // not meant to be chosen.
        list.setSelector(R.color.transparent);
        if (DMApplication.isDaytime())
        {
            list.setBackgroundColor(ContextCompat.getColor(appContext, R.color.white));
        }
        else
        {
            list.setBackgroundColor(ContextCompat.getColor(appContext,R.color.button_background_night));
        }
        list.setCacheColorHint(Color.TRANSPARENT);
        list.setDivider(null);
	}

	/**
	 * Row count and row contents both come from the provider for the current selectedIndex.
	 * getItem and getItemId return placeholders because getView fetches each item straight from
	 * the provider by position.
	 */
	class HelpContentAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return contentProvider.getSceneSize(selectedIndex);
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			DMLog.logDebug("HelpContentFragment : getView ="+position);
			HelpSceneProvider.HelpItem helpItem = contentProvider.getItem(selectedIndex, position);
			TextView textview = null;
			View view = null;
			// A switch on a String throws NullPointerException if the item's type is null.
			switch(helpItem.type)
			{
				// Heading rows are restyled only at night; in daytime the layout's own colours
				// stay.
				case "head": 
					view = inflater.inflate(R.layout.help_context_list_item_head, null);						
					textview = (TextView) view.findViewById(R.id.help_context_list_item_head);
		            if (!DMApplication.isDaytime())
		            {
		            	textview.setTextColor(ContextCompat.getColor(appContext, R.color.help_context_head_n));
		            	textview.setBackgroundResource(R.drawable.help_context_head_n);
		            }
		            break;
				case "speak": 
					view = inflater.inflate(R.layout.help_context_list_item_speak, null);						
					textview = (TextView) view.findViewById(R.id.help_context_list_item_speak);
					ImageView person = (ImageView) view.findViewById(R.id.person);
		            if (!DMApplication.isDaytime())
		            {
		            	textview.setBackgroundResource(R.drawable.help_context_speak_n);
		            	person.setImageResource(R.drawable.social_person_n);
		            }
		            break;
					
				// "anw" and any type not matched above both use the answer layout.
				case "anw": 
				default:
					 view = inflater.inflate(R.layout.help_context_list_item_answer, null);						
					 textview = (TextView) view.findViewById(R.id.help_context_list_item_answer);
					 ImageView speak = (ImageView) view.findViewById(R.id.tts);
			         if (!DMApplication.isDaytime())
			         {
			            textview.setTextColor(ContextCompat.getColor(appContext, R.color.help_title_text_n));
			            textview.setBackgroundResource(R.drawable.help_context_answer_n);
			            speak.setImageResource(R.drawable.av_mic_tts_n);
			         }
					 break;
			}
	        // Every branch assigns textview, so it is set here whatever the type.
	        textview.setText(helpItem.textResId);			        
			return view;
		}
		
	}
	
	  /**
	   * Switches the list to another scene. For example, updateContent(2) makes getCount return
	   * getSceneSize(2) and getView read items from scene 2. The null check covers a call made
	   * before onCreate has built the adapter.
	   */
	  public void updateContent(int index)
	  {
	    DMLog.logDebug("updateContent :"+index);
	    this.selectedIndex = index;
	    if (this.adapter != null) {
	    	this.adapter.notifyDataSetChanged();
	    }
	  }
}
