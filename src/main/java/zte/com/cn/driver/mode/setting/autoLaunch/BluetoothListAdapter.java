/*
 * Renders the singleton manager's display list as rows of a list view, using one row layout for
 * every kind of entry. getView inflates or recycles a row. bindRow resets the row's visibilities,
 * then classifies the entry by position and text as a section header, a hint row, a status
 * message, a saved device with a remove button, or a paired device with an add button. The click
 * listeners it installs edit the manager's saved list and call notifyDataSetChanged on this
 * adapter.
 */
package zte.com.cn.driver.mode.setting.autoLaunch;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class BluetoothListAdapter extends BaseAdapter {

	/**
	 * Used for inflating rows and reading resources, and by OpenBluetoothClickListener to start
	 * the settings screen.
	 */
	final Context context;

	/**
	 * The shared singleton, so the listeners and the activity all see the same lists.
	 */
	final BluetoothListManager listManager;

	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	private static class ViewHolder {

		private TextView titleView;
		private Button addButton;
		private ImageView dividerView;
		private ImageView iconView;
		private TextView itemView;
		private TextView tipsView;
		private ImageView divider2View;
		private Button openBluetoothButton;
	}

	public BluetoothListAdapter(Context context) {
		this.context = context;
		this.listManager = BluetoothListManager.getInstance();

	}

	@Override
	public int getCount() {

		return this.listManager.displayList.size();
	}

	@Override
	public Object getItem(int position) {

		// Rows are bound from listManager.displayList directly, not through this method.
		return null;
	}

	@Override
	public long getItemId(int id) {

		// The position serves as the id.
		return id;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		ViewHolder vh;
		if (converView == null) {
			// Inflated with a null parent, so layout parameters on the row layout's root are not
			// applied.
			converView = LayoutInflater.from(this.context).inflate(
					R.layout.bluetooth_item, null);

			vh = createHolder(converView);
			converView.setTag(vh);
		} else {
			vh = (ViewHolder) converView.getTag();
		}

		bindRow(position, vh);

		return converView;
	}

	// Picks the row layout from the entry: section header, hint, status message or device.
	private void bindRow(int position, ViewHolder vh) {
		// A recycled row keeps whatever its previous binding set, so every binding starts from
		// this baseline.
		resetRowVisibility(vh);

		// A position beyond the list leaves the row at the reset baseline.
		if (this.listManager.displayList.size() > position) {
			

			DMLog.logDebug("bluetooth hahaha"
					+ this.listManager.displayList.get(position));
			// Position 0 is always the first header; the paired-devices header is recognised by
			// its text.
			if (position == 0
					|| "已配对的设备".equals(this.listManager.displayList
							.get(position).name)) {
				bindHeaderRow(position, vh);
				
			} else if ("从已配对的设备列表里选择加入自启动设备列表".equals(this.listManager.displayList
					.get(position).name)
			|| "没有已配对的设备,请去蓝牙设置中配对设备".equals(this.listManager.displayList
					.get(position).name)) {
				bindOpenSettingsRow(position, vh);
				
			} else if (this.listManager.displayList.get(position).name
					.equals("没有已配对的设备,请去蓝牙设置中配对设备")
					|| this.listManager.displayList.get(position).name
							.equals("打开蓝牙中,请稍后")) {
				// Reached by the Bluetooth-not-on status text that loadPairedDevices returns.
				bindMessageRow(this.listManager.displayList.get(position).name, vh);
				
			} else {
				
				// Display rows 1 to savedList.size() hold the saved devices, because
				// refreshDisplayList places them right after the header. With 2 saved entries,
				// positions 1 and 2 are removable, position 3 is the second header, and paired
				// devices start at 4.
				if (position - 1 < this.listManager.savedList.size()) {			
					bindRemovableRow(position, vh);			
				} else {					
					bindAddableRow(position, vh);
				}
			}
		}
	}


	private void bindMessageRow(String text, ViewHolder vh) {
		vh.titleView.setText(text);
		vh.addButton.setVisibility(View.GONE);
		vh.dividerView.setVisibility(View.GONE);
		vh.iconView.setVisibility(View.GONE);
		vh.tipsView.setVisibility(View.GONE);
	}

	/**
	 * The baseline is a device row: title, button, divider and icon shown; header text, end
	 * divider and settings button hidden.
	 */
	private void resetRowVisibility(ViewHolder vh) {
		vh.addButton.setVisibility(View.VISIBLE);
		vh.dividerView.setVisibility(View.VISIBLE);
		vh.iconView.setVisibility(View.VISIBLE);
		vh.dividerView.setVisibility(View.VISIBLE);
		vh.titleView.setVisibility(View.VISIBLE);
		vh.itemView.setVisibility(View.GONE);
		vh.divider2View.setVisibility(View.GONE);
		vh.openBluetoothButton.setVisibility(View.GONE);
	}

	private void bindHeaderRow(int position, ViewHolder vh) {
		vh.itemView.setVisibility(View.VISIBLE);
		vh.itemView.setText(this.listManager.displayList.get(position).name);
		vh.titleView.setVisibility(View.GONE);
		vh.addButton.setVisibility(View.GONE);
		vh.dividerView.setVisibility(View.GONE);
		vh.iconView.setVisibility(View.GONE);
		vh.tipsView.setVisibility(View.GONE);
		vh.itemView.setTextColor(context.getResources().getColor(
				R.color.main_tips_focus));
	}

	private void bindOpenSettingsRow(int position, ViewHolder vh) {
		// Reuses the header layout, then restyles it as a centred hint; text size unit 2 is
		// TypedValue.COMPLEX_UNIT_SP, so the size is 16sp.
		bindHeaderRow(position, vh);
		vh.itemView.setTextColor(context.getResources().getColor(
				R.color.tips_text_color_day));
		vh.itemView.setTextSize(2,16);
		vh.itemView.setPadding(100, 0, 150, 0);
		vh.itemView.setGravity(Gravity.CENTER_HORIZONTAL
                | Gravity.CENTER_VERTICAL);		
		// Only the no-paired-devices hint shows the settings button; the other hint keeps it
		// hidden from the reset.
		if ("没有已配对的设备,请去蓝牙设置中配对设备"
				.equals(this.listManager.displayList.get(position).name)) {
			vh.openBluetoothButton.setVisibility(View.VISIBLE);
			vh.openBluetoothButton.setText("去蓝牙设置");
			vh.openBluetoothButton
					.setOnClickListener(new OpenBluetoothClickListener(this));
		}

	}

	private void bindAddableRow(int position, ViewHolder vh) {
		vh.titleView.setText(this.listManager.displayList.get(position).name);
		vh.addButton.setText("加入");
		setDeviceIcon(this.listManager.displayList.get(position).type, vh);
		// The last paired device swaps the normal divider for the end divider.
		if (position == this.listManager.displayList.size() - 1) {
			vh.divider2View.setVisibility(View.VISIBLE);
			vh.dividerView.setVisibility(View.GONE);
		}
		// A new listener on each binding captures the current position, so a recycled row acts on
		// its new index.
		vh.addButton
				.setOnClickListener(new AddDeviceClickListener(this, position));
	}

	private void bindRemovableRow(int position, ViewHolder vh) {
		vh.titleView.setText(this.listManager.displayList.get(position).name);
		vh.addButton.setText("移除");
		setDeviceIcon(this.listManager.displayList.get(position).type, vh);
		// A position equal to savedList.size() is the last saved row; with 3 saved entries that is
		// position 3.
		if (position == this.listManager.savedList.size()) {
			vh.divider2View.setVisibility(View.VISIBLE);
			vh.dividerView.setVisibility(View.GONE);
		}
		vh.addButton.setOnClickListener(new RemoveDeviceClickListener(this,
				position));
	}

	private ViewHolder createHolder(View converView) {
		ViewHolder vh = new ViewHolder();
		vh.titleView = ((TextView) converView.findViewById(R.id.bluetooth_title));
		vh.tipsView = ((TextView) converView.findViewById(R.id.bluetooth_tips));
		vh.itemView = ((TextView) converView.findViewById(R.id.bluetooth_item));
		vh.addButton = ((Button) converView.findViewById(R.id.bluetooth_add_image));
		vh.dividerView = ((ImageView) converView.findViewById(R.id.dividerImage));
		vh.iconView = ((ImageView) converView.findViewById(R.id.bluetooth_Image));
		vh.divider2View = ((ImageView) converView
				.findViewById(R.id.dividerImage2));
		vh.openBluetoothButton = ((Button) converView
				.findViewById(R.id.open_bluetooth));
		return vh;
	}

	private void setDeviceIcon(int classId, ViewHolder vh) {

		DMLog.logDebug("bluetooth device type == " + classId);

		// The class id is only logged; every device gets the same Bluetooth icon.
		vh.iconView.setBackground(context.getResources().getDrawable(
				R.drawable.action_bluetooth_on_day));
	}

}
