/*
 * Holds the candidate contacts for a voice-driven call and a cursor over them: a list of contact
 * groups, each with typed numbers, plus pollIndex for the current contact and typeIndex for the
 * current number within it. One of the init methods fills the list from recognized names, a bare
 * number or name string, or a name and number pair, and resets both indices. The selection and
 * navigation methods then move the indices and broadcast each change, so that open list screens
 * can move their focus. The show methods start those list screens, and attachContext must run
 * first because lookups, broadcasts and launches all use the stored context and searcher.
 */
package zte.com.cn.driver.mode.call;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import zte.com.cn.driver.mode.controller.CallCommandHandler;
import zte.com.cn.driver.mode.navi.NaviModule;
import zte.com.cn.driver.mode.navi.map.MapEngine;
import zte.com.cn.driver.mode.navi.map.MapsManager;
import zte.com.cn.driver.mode.navi.ui.amap.AmapNaviContactNameActivity;
import zte.com.cn.driver.mode.navi.ui.amap.AmapNaviContactNumberActivity;
import zte.com.cn.driver.mode.navi.ui.baidu.BaiduNaviContactNameActivity;
import zte.com.cn.driver.mode.navi.ui.baidu.BaiduNaviContactNumberActivity;
import zte.com.cn.driver.mode.navi.ui.publicamap.PublicAmapNaviContactNameActivity;
import zte.com.cn.driver.mode.navi.ui.publicamap.PublicAmapNaviContactNumberActivity;
import zte.com.cn.driver.mode.utils.ContactSearcher;
import zte.com.cn.driver.mode.utils.DMLog;
import zte.com.cn.driver.mode.utils.PhoneUtils;
import zte.com.cn.driver.mode.utils.YellowPageUtil;
import zte.com.cn.driverMode.R;

public final class CallFlow {
    /**
     * Index of the current group in contactList; every method that moves it also sets typeIndex
     * back to 0, because number positions belong to one contact.
     */
    private int pollIndex = 0;
    /**
     * Index of the current number inside the current group's items.
     */
    private int typeIndex = 0;
    private List<ContactGroup> contactList;//联系人列表，可理解为从ContactSearcher搜索出来的列表
    private ContactSearcher contactHelper;
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static volatile CallFlow instance;
    private Context context;

    private CallFlow() {
    }

    /**
     * Stores the context that is later used for string lookups, broadcasts and activity launches,
     * and takes the contact searcher from it.
     */
    public void attachContext(Context context) {
        this.context = context;
        this.contactHelper = ContactSearcher.getInstance(context);
    }

    public static CallFlow getInstance() {
        if (instance == null) {
            instance = new CallFlow();
        }
        return instance;
    }

    /**
     * 重置变量
     */
    public void reset() {
        // Drops the list entirely, so getContactCount returns 0 and hasContacts is false until an
        // init method runs again.
        if (contactList != null) {
            contactList.clear();
            contactList = null;
        }
        pollIndex = 0;
        typeIndex = 0;
    }

    /**
     * 给定的名字可能对应多个联系人（名字转数字），数字可能有多个类型
     */
    public void initByAsrNames(List<String> asrName, String asrNumType) {
        // asrName must be non-null because toString is called on it for the log line.
        DMLog.logDebug("initCallFlow.. asrNames =" + asrName.toString() + "| asrNumeType =" + asrNumType);
        resetCallFlowIndex();
        // A null or empty type becomes "", so the searcher always gets a non-null string.
        if (TextUtils.isEmpty(asrNumType)) {
            asrNumType = "";
        }
        // The searcher's result replaces the list outright, and its order defines the indices that
        // the selection methods use later.
        contactList = contactHelper.findContactsByName(asrName, asrNumType);
    }

    public void initByNumber(String formtNum) {
        DMLog.logDebug("initCallFlow ...formtNum =" + formtNum);
        resetCallFlowIndex();
        // The existing list object is reused and cleared, so afterwards it always holds exactly
        // one group with one number whose type is empty.
        if (contactList == null) {
            contactList = new ArrayList<>();
        }
        contactList.clear();
        ContactGroup contactGroup = new ContactGroup();
        contactGroup.items = new ArrayList<>();
        TypeNumber item = new TypeNumber();
        item.type = "";
        // Sets both the group's name and the item's number from formtNum; see fillTypeNumber.
        fillTypeNumber(formtNum, contactGroup, item);
        contactGroup.items.add(item);
        contactList.add(contactGroup);
    }

    public void initByNameAndNumber(String name, String num) {
        DMLog.logDebug("initCallFlow ...name =" + name + "| num =" + num);
        resetCallFlowIndex();
        if (contactList == null) {
            contactList = new ArrayList<>();
        }
        contactList.clear();
        TypeNumber item = new TypeNumber();
        item.type = "";
        item.number = num;
        ContactGroup contactGroup = new ContactGroup();
        // name must be non-null; an empty name is replaced by the contact name found for num.
        if (name.isEmpty()) {
            contactGroup.setName(PhoneUtils.getContactNameByNumber(context, num));
        } else {
            contactGroup.setName(name);
        }
        contactGroup.items = new ArrayList<>();
        contactGroup.items.add(item);
        contactList.add(contactGroup);
    }

    /**
     * 根据前缀或者后缀找到联系人的下标
     */
    public boolean selectContactByName(String prefixesSuffixes) {
        boolean ret = false;
        DMLog.logDebug("setContactNameByStar =" + prefixesSuffixes);
        // Selects the first group, in list order, whose first number contains the digits anywhere
        // once spaces and hyphens are removed. This matches a prefix, a suffix or a middle part
        // alike: "138-1234 5678" becomes "13812345678", which matches "5678". Groups with no
        // numbers are skipped, and false means the indices were left unchanged.
        for (int i = 0; i < contactList.size(); i++) {
            ContactGroup group = contactList.get(i);
            if (group.items != null && group.items.size() > 0) {
                String phoNum = group.items.get(0).number;
                phoNum = stripSeparators(phoNum);
                DMLog.logDebug("format end =" + phoNum);
                if (!phoNum.contains(prefixesSuffixes)) {
                    continue;
                }
                pollIndex = i;
                typeIndex = 0;
                broadcastContactIndex();
                DMLog.logDebug("setContactNameByPrefixSuffix pollindex:" + pollIndex);
                ret = true;
                break;
            }
        }
        return ret;
    }

    /**
     * 根据数字前缀或者后缀找到所属类型的下标
     */
    public boolean selectTypeByAbbreviation(String prefixesSuffixes) {
        boolean ret = false;
        DMLog.logDebug("setTypeAndNumIndexByAbbreviate =" + prefixesSuffixes);
        // Only the current contact's numbers are searched, and the first one that contains the
        // digits wins.
        ContactGroup group = contactList.get(pollIndex);
        for (int i = 0; group.items != null && i < group.items.size(); i++) {
            String childNum = group.items.get(i).number;
            childNum = stripSeparators(childNum);
            DMLog.logDebug("format end =" + childNum);
            if (!childNum.contains(prefixesSuffixes)) {
                continue;
            }
            typeIndex = i;
            broadcastTypeIndex();
            DMLog.logDebug("setTypeAndNumIndexByAbbreviate typeindex:" + typeIndex);
            ret = true;
            break;
        }
        return ret;
    }

    /**
     * Removes only spaces and hyphens, so "010-1234 5678" gives "01012345678"; other characters
     * such as '+' are kept.
     */
    private String stripSeparators(String phoNum) {
        DMLog.logDebug("format start:" + phoNum);
        phoNum = phoNum.replaceAll(" ", "");
        phoNum = phoNum.replaceAll("-", "");
        return phoNum;
    }

    public int getContactCount() {
        if (contactList != null) {
            return contactList.size();
        }
        return 0;
    }

    public int getTypeCount() {
        if (contactList != null) {
            // Reads the current group, so a non-null list is expected to hold at least pollIndex +
            // 1 groups.
            ContactGroup group = contactList.get(pollIndex);
            if (group.items != null) {
                return group.items.size();
            }
        }
        return 0;
    }

    /**
     * 获取当前联系人姓名
     */
    public String getCurContactName() {
        String name = "";
        // Returns "" when there are no contacts.
        if (hasContacts()) {
            DMLog.logDebug("getCurContactName...|" + contactList.get(pollIndex).getName());
            name = contactList.get(pollIndex).getName();
        } else
            DMLog.logErrorMessage("getCurContactName... |contactList == null || contactList.isEmpty()");
        return name;
    }

    /**
     * 获取当前联系人的某一条目
     */
    public TypeNumber getCurTypeItem() {
        // Null is returned when there are no contacts or the current contact has no numbers, so
        // callers must check the result.
        TypeNumber typeNumber = null;
        if (hasContacts()) {
            ContactGroup curItem = contactList.get(pollIndex);
            if (hasTypeNumbers(curItem)) {
                DMLog.logDebug("item =  " + curItem.items.get(typeIndex).toString());
                typeNumber = curItem.items.get(typeIndex);
            } else
                DMLog.logDebug("getCurContactTypeItem() |item.typeAndNums == null || item.typeAndNums.size() < 1, return");
        } else
            DMLog.logDebug("getCurContactTypeItem() |contactList == null, return");
        return typeNumber;
    }

    private boolean hasTypeNumbers(ContactGroup group) {
        return group.items != null && group.items.size() >= 1;
    }

    private boolean hasContacts() {
        return contactList != null && !contactList.isEmpty();
    }

    /**
     * 联系人列表前往下一个索引值
     */
    public boolean nextContact() {
        boolean ret = false;
        DMLog.logDebug("next contactname");
        // Stops at the last contact and does not wrap: with 3 contacts and pollIndex 2 it returns
        // false and changes nothing.
        if (pollIndex == contactList.size() - 1) {
            DMLog.logDebug("the last name");
        } else {
            pollIndex++;
            typeIndex = 0;
            ret = true;
            DMLog.logDebug("pollindex++ | pollindex =" + pollIndex);
            broadcastContactIndex();
        }
        return ret;
    }

    /**
     * 设置联系人下标
     */
    public boolean setContactIndex(int index) {
        boolean ret = false;
        // An index out of range is rejected with no change and no broadcast.
        if (index >= 0 && index < contactList.size()) {
            pollIndex = index;
            typeIndex = 0;
            ret = true;
            broadcastContactIndex();
            DMLog.logDebug("set pollindex =" + pollIndex);
        }
        return ret;
    }

    /**
     * 条目切换到下一个条目
     */
    public boolean nextType() {
        boolean ret = true;
        DMLog.logDebug("next typeAndNum");
        ContactGroup group = contactList.get(pollIndex);
        // Stops at the last number and does not wrap; the broadcast is sent only when typeIndex
        // actually moves.
        if (typeIndex == group.items.size() - 1) {
            DMLog.logDebug("the last typeAndNum");
            ret = false;
        } else {
            ++typeIndex;
            broadcastTypeIndex();
        }
        return ret;
    }

    /**
     * Compares the text exactly with each item's type, starting after the current number. Repeated
     * calls with the same type therefore step through the successive numbers of that type. It
     * returns false for empty text or when no later item matches.
     */
    public boolean selectTypeByLocation(String location) {
        boolean ret = false;
        if (!TextUtils.isEmpty(location)) {
            ContactGroup group = contactList.get(pollIndex);
            for (int i = typeIndex + 1; i < group.items.size(); i++) {
                DMLog.logDebug("typeAndNumList.get(i).location = " + group.items.get(i).type);
                if (location.equals(group.items.get(i).type)) {
                    DMLog.logDebug("@@@ i =" + i);
                    typeIndex = i;
                    broadcastTypeIndex();
                    ret = true;
                    break;
                }
            }
        } else
            ret = false;
        return ret;
    }

    public boolean setTypeIndex(int index) {
        ContactGroup curName = contactList.get(pollIndex);
        boolean ret = false;
        // Range check against the current contact's item count; the broadcast is sent only when
        // the index is accepted.
        if (index >= 0 && index < curName.items.size()) {
            typeIndex = index;
            ret = true;
            DMLog.logDebug("set typeindex |" + index);
            broadcastTypeIndex();
        }
        return ret;
    }

    public boolean selectTypeByCommand(String command) {
        boolean ret = false;
        DMLog.logDebug("setTypeAndNumIndexByType : command =" + command);
        ContactGroup group = contactList.get(pollIndex);
        // The command is normalized first and then matched by suffix against each item's type, and
        // the first item whose type ends the command is chosen. An item with an empty type matches
        // any command, because every string ends with "".
        command = CallCommandHandler.getInstance().normalizeCallType(command);
        for (int i = 0; i < group.items.size(); i++) {
            if (!command.endsWith(group.items.get(i).type)) {
                continue;
            }
            typeIndex = i;
            broadcastTypeIndex();
            ret = true;
            DMLog.logDebug("set typeindex |" + typeIndex);
            break;
        }
        return ret;
    }

    public void sendChangeHelpView() {
        DMLog.logInfo("send changeHelpView broadcast");
        // Sends the list prompt text as the "Tips" extra for whatever receiver shows the floating
        // help.
        Intent intent = new Intent("talletia.com.cn.driverMode.changeHelpView");
        intent.putExtra("Tips", context.getString(R.string.floatingHint_list_prompt_display1));
        context.sendBroadcast(intent);
    }

    public void showContactNameList(Context context) {
        List<String> nameList = new ArrayList<>();
        // Each row is built as "name/type number", or as "name/ " plus the no-number text.
        // ContactNameAdapter.bindTexts splits a row at the first '/' and at the first space.
        for (int i = 0; i < contactList.size(); i++) {
            ContactGroup group = contactList.get(i);
            if (group.items.isEmpty()) {
                String nonums = context.getString(R.string.tts_prompt_contact_without_tel);
                nameList.add(group.getName() + "/ " + nonums);
            } else {
                nameList.add(group.getName() + "/" + group.items.get(0).type + " " + group.items.get(0).number);
            }
        }
        Intent intent = createContactNameIntent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("nameList", (ArrayList<String>) nameList);
        bundle.putString("prompt", context.getString(R.string.floatingHint_list_prompt_display1));
        // The list opens with the current contact in focus.
        bundle.putInt("nameFocuseIndex", pollIndex);
        intent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK is needed because the given context may not be an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * While navigation is running, the map engine's package name picks one of three
     * navigation-specific screens, and any other package gets the third. When not navigating, the
     * standard DMContactNameActivity is used. The stored context is used here, not the method's
     * parameter.
     */
    private Intent createContactNameIntent() {
        Intent intent;
        if (NaviModule.getInstance(context).isNavigating()) {
            MapEngine mapApi = MapsManager.getInstance().getEngine();
            if (mapApi.getPackageName().equals("com.baidu.BaiduMap")) {
                intent = new Intent(context, BaiduNaviContactNameActivity.class);
            } else if (mapApi.getPackageName().equals("com.autonavi.minimap")) {
                intent = new Intent(context, PublicAmapNaviContactNameActivity.class);
            } else {
                intent = new Intent(context, AmapNaviContactNameActivity.class);
            }
        } else {
            intent = new Intent(context, DMContactNameActivity.class);
        }
        return intent;
    }

    public void showContactNumberList(Context context, String focusNumString) {
        List<String> numberList = new ArrayList<>();
        ContactGroup group = contactList.get(pollIndex);
        for (int i = 0; i < group.items.size(); i++) {
            String numString = group.items.get(i).number;
            // Rows are built as "type|number" for the number list screen.
            numberList.add(group.items.get(i).type + "|" + numString);
        }

        Intent intent = createContactNumberIntent();

        Bundle bundle = new Bundle();
        bundle.putStringArrayList("numList", (ArrayList<String>) numberList);
        bundle.putString("title", group.getName());
        // A non-empty focusNumString replaces the default call-list prompt.
        if (TextUtils.isEmpty(focusNumString)) {
            bundle.putString("prompt", context.getString(R.string.floatingHint_calllist_prompt_display1));
        } else {
            bundle.putString("prompt", focusNumString);
        }
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//如果该任务在系统中已经存在，则跳转到该任务
        context.startActivity(intent);
    }

    private Intent createContactNumberIntent() {
        Intent intent;
        if (NaviModule.getInstance(context).isNavigating()) {
            MapEngine mapApi = MapsManager.getInstance().getEngine();
            if (mapApi.getPackageName().equals("com.baidu.BaiduMap")) {
                intent = new Intent(context, BaiduNaviContactNumberActivity.class);
            } else if (mapApi.getPackageName().equals("com.autonavi.minimap")) {
                intent = new Intent(context, PublicAmapNaviContactNumberActivity.class);
            } else {
                intent = new Intent(context, AmapNaviContactNumberActivity.class);
            }
        } else {
            intent = new Intent(context, DMContactNumberActivity.class);
        }
        return intent;
    }

    private void broadcastContactIndex() {
        Intent intent = new Intent("talletia.com.cn.driverMode.changeNameIndex");
        // Receivers must read the extra key spelled exactly "focesIndex"; the same key carries the
        // type index below.
        intent.putExtra("focesIndex", pollIndex);
        context.sendBroadcast(intent);
    }

    private void broadcastTypeIndex() {
        Intent intent = new Intent("talletia.com.cn.driverMode.changePhoneTypeIndex");
        intent.putExtra("focesIndex", typeIndex);
        context.sendBroadcast(intent);
    }

    /**
     * Input made only of digits is treated as a number, and its name comes from the yellow-page
     * lookup, or from contacts when that lookup returns the unknown-number string. Any other input
     * is treated as a name, and its number comes from the yellow pages by name. If that gives "",
     * the leading digits are used instead, and when there are any the name is looked up in
     * contacts using the whole input string.
     */
    private void fillTypeNumber(String slotStr, ContactGroup contactGroup, TypeNumber typeNum) {
        if (TextUtils.isDigitsOnly(slotStr)) {
            contactGroup.setName(YellowPageUtil.getInstance().getNameByNumber(context, slotStr));
            if (contactGroup.getName().equals(context.getString(R.string.unknown_number))) {
                contactGroup.setName(PhoneUtils.getContactNameByNumber(context, slotStr));
            }
            typeNum.number = slotStr;
        } else {
            contactGroup.setName(slotStr);
            typeNum.number = YellowPageUtil.getInstance().getNumberByName(slotStr);
            if ("".equals(typeNum.number)) {
                typeNum.number = extractLeadingDigits(slotStr);
                if (!"".equals(typeNum.number)) {
                    contactGroup.setName(PhoneUtils.getContactNameByNumber(context, slotStr));
                }
            }
        }
        DMLog.logDebug("slotStr:" + slotStr + "; name:" + contactGroup.getName() + "; numString:" + typeNum.number);
    }

    /**
     * Collects ASCII digits up to the first non-digit: "123abc" gives "123" and "abc123" gives "".
     */
    private String extractLeadingDigits(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c < '0' || c > '9') {
                return sb.toString();
            }
            sb.append(str.charAt(i));
        }

        return sb.toString();
    }

    /**
     * Unlike reset, keeps the list and only returns both cursors to the start.
     */
    private void resetCallFlowIndex() {
        pollIndex = 0;
        typeIndex = 0;
    }
}
