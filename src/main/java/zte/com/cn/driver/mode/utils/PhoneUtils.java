/*
 * Static phone helpers: look up a contact name by number, test whether the contacts list is empty,
 * check an 11-digit mobile number against fixed prefixes, map contact phone type codes to
 * localized labels, and wrap text in escape-prefixed tn markers.
 */
package zte.com.cn.driver.mode.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import zte.com.cn.driverMode.R;

public final class PhoneUtils {

    public static String getContactNameByNumber(Context context, String phoneNumber) {
        DMLog.logDebug("getNameByPhoneNum :"+phoneNumber);
        String NAME =context.getString(R.string.unknown_number);
        // A null or empty number, or one with no matching contact, returns the unknown_number
        // string; otherwise the first match's display name is used.
        if(phoneNumber!=null&&phoneNumber.length()>0){
            Cursor cursor = null;

            try {
                Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                if(cursor!=null&&cursor.getCount()>0){
                    cursor.moveToNext();
                    NAME = cursor.getString(cursor.getColumnIndex("display_name"));
                    DMLog.logInfo("NAME:"+NAME);
                }

            } finally {
                if(cursor != null) {
                    cursor.close();
                }

            }
        }

        return NAME;
    }

    public static boolean isContactsEmpty(Context context) {
      boolean empty = false;
      Cursor cursor = null;

      boolean result;
      // Returns false when the query returns null or throws; the cursor is closed in every case.
      try {
                cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
                if(cursor!=null){
                    DMLog.logDebug("curContacts.getCount() :"+cursor.getCount());
                    empty = cursor.getCount() <= 0;
             }
              return empty;
          } catch (Exception e) {
              DMLog.logError(e);
              result = empty;
          } finally {
              if(cursor != null) {
                  cursor.close();
              }

        }
      return result;
      }

  public static boolean isValidMobileNumber(String number) {
        // Spaces are removed and only the last 11 characters kept, so "+86 138 1234 5678" becomes
        // "13812345678", whose prefix 138 fits 13[0-9]. The number must not be null. After 15 the
        // third digit may be any digit but 4.
        number = number.replaceAll(" ", "");
        if(number.length() >= 11) {
            number = number.substring(number.length() - 11, number.length());
        }

        Pattern pattern = Pattern.compile("^((13[0-9])|(14[7])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
        Matcher matcher = pattern.matcher(number);
        return matcher.matches();
  }

  public static String getPhoneTypeLabel(Context context, String typeCode) {
        // Type code 2 maps to mobile, 1 to home and 3 to work, matching the ContactsContract phone
        // types; any other code, null included, gives the other label followed by the number
        // label.
        return "2".equals(typeCode)?context.getString(R.string.cmd_string_call_type_mobile):("1".equals(typeCode)?context.getString(R.string.cmd_string_call_type_home):("3".equals(typeCode)?context.getString(R.string.cmd_string_call_type_work):context.getString(R.string.cmd_string_call_type_other) +  context.getString(R.string.cmd_string_call_type_number)));
  }

    public static String wrapLastName(String lastName) {
        // Puts an ESC-prefixed \tn=lastname\ marker before the name and closes with ESC
        // \tn=normal\.
        String escape = String.valueOf('\u001b');
        return escape + "\\tn=lastname\\" + lastName + escape + "\\tn=normal\\";
    }

    public static String wrapPhoneLabel(Context context, String label) {
        String result = "";
        // An empty or null label yields an empty string; otherwise the label is placed between the
        // localized left and right brackets inside a \tn=phone\ ... \tn=normal\ pair.
        if(!TextUtils.isEmpty(label)) {
            String escape = String.valueOf('\u001b');
           result = escape + "\\tn=phone\\" + context.getString(R.string.chinese_left_bracket) + label + context.getString(R.string.chinese_right_bracket) + escape + "\\tn=normal\\";
        }

       return result;
   }
}
