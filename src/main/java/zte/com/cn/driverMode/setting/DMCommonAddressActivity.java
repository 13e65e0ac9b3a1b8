/*
 * Lists the home, company and custom addresses, rebuilding the list on every resume. onResume
 * first deletes custom entries that have only a name or only an address, showing a notice if any
 * were removed. It then rebuilds the rows and the parallel addresses list, passes the custom names
 * to DMService as speech grammar, and warns once about duplicate names. A delete request stores
 * its position in selectedIndex and opens a confirm dialog for a result; onActivityResult deletes
 * addresses.get(selectedIndex) when the dialog returns RESULT_OK.
 */
package zte.com.cn.driverMode.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import zte.com.cn.driverMode.R;
import zte.com.cn.driverMode.address.AddressInfo;
import zte.com.cn.driverMode.address.AddressManager;
import zte.com.cn.driverMode.component.BackTitleBar;
import zte.com.cn.driverMode.service.DMApplication;
import zte.com.cn.driverMode.service.DMService;
import zte.com.cn.driverMode.ui.DMBaseActivity;
import zte.com.cn.driverMode.ui.DMConfirmDialog;
import zte.com.cn.driverMode.utils.Logger;

public class DMCommonAddressActivity extends DMBaseActivity {
    private Context context;

    private CommonAddressAdapter adapter;
    /**
     * Holds one entry per row from buildItems, in the same order, so index i here matches row i.
     * It is cleared and refilled on each rebuild.
     */
    List<AddressInfo> addresses = new ArrayList<AddressInfo>();

    /**
     * True while the duplicate-name warning may still be shown; it is cleared on first display, so
     * the warning appears at most once per activity instance.
     */
    private boolean sameNameDialogShown = true;

    /**
     * Position of the last delete request, read when the confirm dialog returns.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(DMApplication.isDaytime() ? R.layout.comm_address_layout :
                R.layout.comm_address_layout_n);
        context = this;

        initTitleBar();
        ListView listView = (ListView) findViewById(R.id.setting_list);
        adapter = new CommonAddressAdapter(this);

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new CommonAddressItemClickListener(this));

        int textColor = DMApplication.isDaytime() ?
                R.color.tips_text_color_day : R.color.tips_text_color_night;
        View footView = LayoutInflater.from(this).inflate(R.layout.common_addr_foot, null);
        TextView textView = (TextView) footView.findViewById(R.id.common_addr_info);
        textView.setTextColor(ContextCompat.getColor(context, textColor));
        // The footer is added as not selectable, so it does not act as a list item.
        listView.addFooterView(footView, null, false);
    }

    private void initTitleBar() {
        BackTitleBar backTitleBar = (BackTitleBar) findViewById(R.id.backbar);
        backTitleBar.setText(R.string.setting_list_item_common_address);
        backTitleBar.setOnClickListener(new CommonAddressBackListener(this));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onResume() {
        Logger.debug("onResume()");
        super.onResume();
        // Order matters. Incomplete custom entries are deleted before buildItems reads storage, so
        // the rebuilt list leaves them out, and loadAsrGrammar and the duplicate check then read
        // the freshly built addresses.
        showExceptionDialog();

        adapter.setItems(buildItems());
        loadAsrGrammar();

        showSameNameDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the delete confirmation from showDeleteDialog. The list is not rebuilt
        // here, because onResume runs after the result is delivered and rebuilds it.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            AddressManager.getInstance().deleteAddress(context,addresses.get(selectedIndex).getType());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private List<AddressRow> buildItems() {
        List<AddressRow> items = new ArrayList<AddressRow>();
        addresses.clear();
        AddressManager addressManager = AddressManager.getInstance();
        //家
        AddressInfo family = addressManager.getAddressInfo(context,"family");
        // An unset home shows its name with the default tip and passes View.GONE; a set home shows
        // its address and passes View.VISIBLE.
        if (TextUtils.isEmpty(family.getAddress())
                ) {//未设置家，显示默认标题和内容
            items.add(new AddressRow(family.getName(), context.getString(R.string.common_address_item_go_home_tips), View.GONE));
        } else {
            items.add(new AddressRow(family.getName(), family.getAddress(),View.VISIBLE));
        }
        addresses.add(family);

        //公司
        AddressInfo company = addressManager.getAddressInfo(context,"company");
        if (TextUtils.isEmpty(company.getAddress())) {//未设置公司,显示默认标题和内容
            items.add(new AddressRow(company.getName(), context.getString(R.string.common_address_item_go_company_tips), View.GONE));
        } else {
            items.add(new AddressRow(company.getName(), company.getAddress(),View.VISIBLE));
        }
        addresses.add(company);

        //常用地址
        List<AddressInfo> customAddresses = addressManager.getCustomAddresses(context);
        // Each named custom entry adds a row. The first unnamed entry becomes one placeholder row
        // and ends the loop, so entries after it are not listed; for example, entries named A, ""
        // and B give rows A and the placeholder. addresses keeps the unnamed AddressInfo at the
        // placeholder's index.
        for (AddressInfo item : customAddresses) {
            if (!TextUtils.isEmpty(item.getName())) {
                items.add(new AddressRow(item.getName(), item.getAddress(),View.VISIBLE));
                addresses.add(item);
                continue;
            }

            String title = context.getString(R.string.common_address_item_custom_title);
            String content = context.getString(R.string.common_address_item_custom_tips);
            items.add(new AddressRow(title, content,View.GONE));
            addresses.add(item);
            break;
        }
        Logger.debug("list =" + items.toString());
        return items;
    }

    public void onDeleteClick(int position){
        Logger.debug("onClickDeletBtn :" + position);
        selectedIndex = position;

        // Only these five types open a dialog; any other type only updates selectedIndex.
        switch (addresses.get(position).getType()) {
            case "family":
                showDeleteDialog(context.getString(R.string.common_address_delete_dialog_title1),
                        context.getString(R.string.common_address_delete_home_dialog_context));
                break;
            case "company":
                showDeleteDialog(context.getString(R.string.common_address_delete_dialog_title1),
                        context.getString(R.string.common_address_delete_company_dialog_context));
                break;
            case "first_favorite":
            case "second_favorite":
            case "third_favorite":
                showDeleteDialog(context.getString(R.string.common_address_delete_dialog_title2),
                        context.getString(R.string.common_address_delete_custom_dialog_context));
                break;
        }
    }

    private void showDeleteDialog(String title, String text) {
        Intent intent = new Intent(context, DMConfirmDialog.class);
        intent.putExtra("CONFIRM_TYPE", 18);
        intent.putExtra("TITLE", title);
        intent.putExtra("TEXT", text);
        startActivityForResult(intent,1);
    }

    private void showSameNameDialog() {
        // The duplicate check runs on every resume, but the flag lets the dialog open only once.
        if (hasDuplicateNames() && sameNameDialogShown) {
            sameNameDialogShown = false;
            Intent intent = new Intent(this, DMConfirmDialog.class);
            intent.putExtra("CONFIRM_TYPE", 16);
            intent.putExtra("TITLE", context.getString(R.string.common_address_same_name_title));
            intent.putExtra("TEXT", context.getString(R.string.common_address_same_name_context));
            intent.putExtra("BTN_TEXT_LEFT", context.getString(R.string.common_address_same_name_tips));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

	/**
	 * Adds every name to a set; any repeat leaves the set smaller than the list. For example,
	 * names Home, Work and Home give a set of 2 against 3 entries, so the result is true. Two null
	 * names also count, since a HashSet holds one null.
	 */
	private boolean hasDuplicateNames() {
		final Set<String> set = new HashSet<String>();
		for (AddressInfo item : addresses) {
			set.add(item.getName());
		}
		return set.size() != addresses.size();
	}


    private void showExceptionDialog() {
        if (checkInvalidAddresses()) {
            Intent alertIntent = new Intent(this, DMConfirmDialog.class);
            alertIntent.putExtra("CONFIRM_TYPE", 19);
            alertIntent.putExtra("TITLE", context.getString(R.string.common_address_exception_remind_title));
            alertIntent.putExtra("TEXT",  context.getString(R.string.common_address_exception_remind_context));
            alertIntent.putExtra("BTN_TEXT_LEFT",  context.getString(R.string.common_address_exception_remind_button));
            alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(alertIntent);
        }
    }

    /**
     * Reads custom addresses straight from AddressManager through a local that hides the addresses
     * field, deletes each incomplete one, and returns true if at least one was deleted.
     */
    private boolean checkInvalidAddresses() {
        boolean keyOrAddrIsNull = false;
        List<AddressInfo> addresses = AddressManager.getInstance().getCustomAddresses(context);
        for(AddressInfo info : addresses) {
            if(isIncomplete(info.getName(), info.getAddress())) {
                keyOrAddrIsNull = true;
                AddressManager.getInstance().deleteAddress(context,info.getType());
            }
        }

        Logger.debug("keyOrAddrIsNull:" + keyOrAddrIsNull);
        return keyOrAddrIsNull;
    }

    /**
     * True when exactly one of the two is empty. Name "Gym" with address "" gives true; both empty
     * or both set give false, so blank slots are kept.
     */
    private boolean isIncomplete(String key, String addr) {
        return (TextUtils.isEmpty(key) && !TextUtils.isEmpty(addr) || !TextUtils.isEmpty(key) && TextUtils.isEmpty(addr));
    }

    /**
     * Collects the non-empty names of entries other than "family" and "company" from addresses, so
     * it must run after buildItems. An empty list is still passed to DMService.
     */
    public void loadAsrGrammar() {
        Logger.debug("loadCommonAddrAsrGrammar()....");
        List<String> list = new ArrayList<String>();
        for (AddressInfo item : addresses) {
            if (!item.getType().equals("company") && !item.getType().equals("family")) {
                if (!TextUtils.isEmpty(item.getName())) {
                    list.add(item.getName());
                }
            }
        }
        DMService.getInstance().loadCommonAddrGrammar(list);
    }


}
