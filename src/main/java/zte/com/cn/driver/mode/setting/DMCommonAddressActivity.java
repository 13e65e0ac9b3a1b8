/*
 * Lists the saved home, company and custom addresses and opens the right editor when a row is
 * tapped. Each time the activity resumes, it first clears custom entries where only one of key and
 * address is set, then rebuilds the adapter rows. It rebuilds addressEntries in the same order, so
 * a list position indexes both. Deletion goes through a confirm dialog started for result, and the
 * row chosen is held in selectedPosition until the result arrives. Notice dialogs for cleared data
 * and duplicate names are started as separate activities.
 */
package zte.com.cn.driver.mode.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zte.com.cn.driver.mode.address.CustomAddress;
import zte.com.cn.driver.mode.address.CustomAddressManager;
import zte.com.cn.driver.mode.component.BackTitleBar;
import zte.com.cn.driver.mode.service.DMApplication;
import zte.com.cn.driver.mode.setting.adapter.AddressListAdapter;
import zte.com.cn.driver.mode.ui.DMConfirmDialog;
import zte.com.cn.driver.mode.ui.WakeUpReceiverActivity;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driverMode.R;

public class DMCommonAddressActivity extends WakeUpReceiverActivity {

	private Context context;
	/**
	 * Parallel to the adapter rows: index i is the CustomAddress shown at row i. Rebuilt on every
	 * loadAddresses call.
	 */
	private final List<CustomAddress> addressEntries = new ArrayList<CustomAddress>();
	private AddressListAdapter adapter;
	/**
	 * Starts true and is set false after the duplicate-name notice is shown, so the notice appears
	 * at most once per activity instance even though onResume runs many times.
	 */
	private boolean sameNameShown = true;
	/**
	 * Row whose delete was requested, read later in onActivityResult to know which entry to clear.
	 */
	private int selectedPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(DMApplication.isDaytime() ? R.layout.comm_address_layout : R.layout.comm_address_layout_n);
		context = this;
		setupBackBar();
		ListView listView = (ListView) findViewById(R.id.setting_list);
		adapter = new AddressListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AddressItemClickListener());
		int tipColor = DMApplication.isDaytime() ? R.color.tips_text_color_day
				: R.color.tips_text_color_night;
		View footView = LayoutInflater.from(this).inflate(R.layout.common_addr_foot, null);
		((TextView) footView.findViewById(R.id.common_addr_info)).setTextColor(ContextCompat.getColor(context, tipColor));
		// Added with isSelectable false, so tapping the footer does not reach the item click
		// listener.
		listView.addFooterView(footView, null, false);
	}

	private void setupBackBar() {
		BackTitleBar backbar = (BackTitleBar) findViewById(R.id.backbar);
		backbar.setText(R.string.setting_list_item_common_address);
		backbar.setOnClickListener(new CommonAddressActivityCloseClickListener(this));
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onResume() {
		DMLog.logDebug("onResume()");
		super.onResume();
		// 判断数据正常性
		checkExceptionAndRemind();
		adapter.setData(loadAddresses());
		// Runs after loadAddresses because hasDuplicateName reads the freshly filled
		// addressEntries.
		showSameNameDialog();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the delete confirmation from showConfirmDialog. Android delivers this
		// result before onResume, so the list reloads right after the entry is cleared.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			CustomAddressManager.getInstance().clearCustomAdd(context, addressEntries.get(selectedPosition).getName());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds the rows in a fixed order: home, company, then custom entries. A set address shows
	 * with the detail visible. An unset address shows hint text with the detail GONE. Every row
	 * gets a matching entry added to addressEntries at the same index.
	 */
	private List<AddressItem> loadAddresses() {
		List<AddressItem> dataList = new ArrayList<AddressItem>();
		addressEntries.clear();
		CustomAddressManager addrManager = CustomAddressManager.getInstance();
		// 家
		CustomAddress homeAddr = addrManager.getCustomAdd(context, "family");
		if (TextUtils.isEmpty(homeAddr.getPoiName())) {
			// The home row title comes from the entry's key, while the company row title below
			// always uses a fixed string.
			dataList.add(new AddressItem(homeAddr.getKey(), context.getString(R.string.common_address_item_go_home_tips),
					View.GONE));
		} else {
			dataList.add(new AddressItem(homeAddr.getKey(), homeAddr.getPoiName(), View.VISIBLE));
		}
		addressEntries.add(homeAddr);
		// 公司
		CustomAddress companyAddr = addrManager.getCustomAdd(context, "company");
		if (TextUtils.isEmpty(companyAddr.getPoiName())) {
			dataList.add(new AddressItem(context.getString(R.string.common_address_item_go_company_title), context
					.getString(R.string.common_address_item_go_company_tips), View.GONE));
		} else {
			dataList.add(new AddressItem(context.getString(R.string.common_address_item_go_company_title), companyAddr
					.getPoiName(), View.VISIBLE));
		}
		addressEntries.add(companyAddr);
		// 自定义
		List<CustomAddress> customAddressList = addrManager.getCustomAddList(context);
		// Adds custom entries in order until it reaches the first one with an empty key. That
		// entry becomes a single placeholder "add" row, and the loop stops. For example, entries
		// [A, B, empty, empty] give rows A, B and one placeholder.
		for (CustomAddress customAddr : customAddressList) {
			if (!TextUtils.isEmpty(customAddr.getKey())) {
				dataList.add(new AddressItem(customAddr.getKey(), customAddr.getPoiName(), View.VISIBLE));
				addressEntries.add(customAddr);
			} else {
				String title = context.getString(R.string.common_address_item_custom_title);
				String tip = context.getString(R.string.common_address_item_custom_tips);
				dataList.add(new AddressItem(title, tip, View.GONE));
				addressEntries.add(customAddr);
				break;
			}
		}
		DMLog.logDebug("list =" + dataList.toString());
		return dataList;
	}

	class AddressItemClickListener implements android.widget.AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			DMLog.logDebug("onItmeClick : position =" + position + "dataList.size ="
					+ addressEntries.size());
			CustomAddress customAdd = null;
			// Guards positions past the entry list, so the click is logged and ignored instead of
			// raising an index exception.
			if (position < addressEntries.size()) {
				customAdd = addressEntries.get(position);
			}
			if (customAdd == null) {
				DMLog.logErrorMessage("customAdd == null!! error");
				return;
			}
			DMLog.logDebug("customAdd =" + customAdd.toString());
			switch (customAdd.getName()) {
			case "family":
				// 家
				Intent goHomeIntent = new Intent(DMCommonAddressActivity.this, HomeAddrInputSearchActivity.class);
				startActivity(goHomeIntent);
				break;
			case "company":
				// 公司
				Intent goCompanyIntent = new Intent(DMCommonAddressActivity.this, CompanyAddrInputSearchActivity.class);
				startActivity(goCompanyIntent);
				break;

			default:
				// 自定义
				Intent customAddrIntent = new Intent(DMCommonAddressActivity.this, CustomAddressActivity.class);
				// Passes the whole CustomAddress as an extra, so the custom editor knows which
				// slot it is editing.
				customAddrIntent.putExtra("custom_add", customAdd);
				startActivity(customAddrIntent);
				break;
			}
		}
	}

	/**
	 * Row model read by AddressListAdapter. visible holds a View visibility constant (VISIBLE or
	 * GONE) for the address detail, not a boolean.
	 */
	public static class AddressItem {
		public String name;
		public String address;
		public int visible;

		public AddressItem(String name, String address, int visible) {
			super();
			this.name = name;
			this.address = address;
			this.visible = visible;
		}

		@Override
		public String toString() {
			return "[name=" + name + "|address=" + address + "|isVisible=" + visible + "]";
		}
	}

	/**
	 * Records the row and opens the matching delete confirmation. Names other than family, company
	 * and the three favorite slots open nothing, but selectedPosition is still updated.
	 */
	public void confirmDelete(int position) {
		DMLog.logDebug("onClickDeletBtn :" + position);
		selectedPosition = position;
		CustomAddress customAdd = addressEntries.get(position);
		switch (customAdd.getName()) {
		case "family":
			// 确认删除家对话框
			showConfirmDialog(context.getString(R.string.common_address_delete_dialog_title1),
					context.getString(R.string.common_address_delete_home_dialog_context));
			break;
		case "company":
			// 确认删除公司对话框
			showConfirmDialog(context.getString(R.string.common_address_delete_dialog_title1),
					context.getString(R.string.common_address_delete_company_dialog_context));
			break;

		case "first_favorite":
		case "second_favorite":
		case "third_favorite":
			// 确认删除自定义对话框
			showConfirmDialog(context.getString(R.string.common_address_delete_dialog_title2),
					context.getString(R.string.common_address_delete_custom_dialog_context));
			break;

		default:
			break;
		}
	}

	private void showConfirmDialog(String type, String text) {
		Intent intent = new Intent(context, DMConfirmDialog.class);
		// CONFIRM_TYPE 18 selects the dialog variant. Request code 1 routes the answer to
		// onActivityResult.
		intent.putExtra("CONFIRM_TYPE", 18);
		intent.putExtra("TITLE", type);
		intent.putExtra("TEXT", text);
		startActivityForResult(intent, 1);
	}

	/**
	 * 显示相同地址提示框
	 */
	private void showSameNameDialog() {
		if (hasDuplicateName() && sameNameShown) {
			sameNameShown = false;
			Intent intent = new Intent(this, DMConfirmDialog.class);
			intent.putExtra("CONFIRM_TYPE", 16);
			intent.putExtra("TITLE", context.getString(R.string.common_address_same_name_title));
			intent.putExtra("TEXT", context.getString(R.string.common_address_same_name_context));
			intent.putExtra("BTN_TEXT_LEFT",
					context.getString(R.string.notice_dialog_button_text_known));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Puts the keys into a set; if any two entries share a key, the set ends up smaller than the
	 * list. The placeholder row's entry is included in the comparison.
	 */
	private boolean hasDuplicateName() {
		Set<String> names = new HashSet<String>();
		for (CustomAddress address : addressEntries) {
			names.add(address.getKey());
		}
		return names.size() != addressEntries.size();
	}

	/**
	 * 清除key与地址只有一项为空的异常数据，并弹出提示
	 */
	private void checkExceptionAndRemind() {
		if (removeIncompleteEntries()) {
			Intent intent = new Intent(this, DMConfirmDialog.class);
			intent.putExtra("CONFIRM_TYPE", 19);
			intent.putExtra("TITLE", context.getString(R.string.common_address_exception_remind_title));
			intent.putExtra("TEXT", context.getString(R.string.common_address_exception_remind_context));
			intent.putExtra("BTN_TEXT_LEFT",
					context.getString(R.string.common_address_exception_remind_button));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
		}
	}

	/**
	 * Checks every stored custom entry, not only those shown, and clears each incomplete one by
	 * name. It returns true if at least one was cleared, which makes the caller show the notice.
	 */
	private boolean removeIncompleteEntries() {
		boolean keyOrAddrIsNull = false;
		// 自定义
		List<CustomAddress> customAdds = CustomAddressManager.getInstance().getCustomAddList(context);
		for (CustomAddress customAdd : customAdds) {
			String key = customAdd.getKey();
			String addr = customAdd.getPoiName();
			if (isIncompleteEntry(key, addr)) {
				keyOrAddrIsNull = true;
				CustomAddressManager.getInstance().clearCustomAdd(context, customAdd.getName());
			}
		}
		DMLog.logDebug("keyOrAddrIsNull:" + keyOrAddrIsNull);
		return keyOrAddrIsNull;
	}

	/**
	 * True when exactly one of the two is empty. For example, key "A" with an empty address gives
	 * true. Both empty (an unused slot) or both set gives false.
	 */
	private boolean isIncompleteEntry(String key, String addr) {
		return TextUtils.isEmpty(key) && !TextUtils.isEmpty(addr) || !TextUtils.isEmpty(key)
				&& TextUtils.isEmpty(addr);
	}

}
