package zte.com.cn.driver.mode.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zte.com.cn.driverMode.R;

/** The number rules of the call flows: which callers count as mobiles, and the spoken number types. */
@RunWith(RobolectricTestRunner.class)
public class PhoneUtilsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mobileNumbersAreJudgedOnTheirLastElevenDigits() {
        assertTrue(PhoneUtils.isValidMobileNumber("13800138000"));
        assertTrue(PhoneUtils.isValidMobileNumber("+86 138 0013 8000"));
        assertTrue(PhoneUtils.isValidMobileNumber("14700138000"));
        assertFalse(PhoneUtils.isValidMobileNumber("15400138000"));
        assertFalse(PhoneUtils.isValidMobileNumber("12300138000"));
        assertFalse(PhoneUtils.isValidMobileNumber("1380013800"));
        assertFalse(PhoneUtils.isValidMobileNumber("01065520000"));
    }

    @Test
    public void contactNumberTypesReadAsTheSpokenTypeWords() {
        assertEquals("mobile", PhoneUtils.getPhoneTypeLabel(app, "2"));
        assertEquals("home", PhoneUtils.getPhoneTypeLabel(app, "1"));
        assertEquals("work", PhoneUtils.getPhoneTypeLabel(app, "3"));
        assertEquals(app.getString(R.string.cmd_string_call_type_other) + app.getString(R.string.cmd_string_call_type_number),
                PhoneUtils.getPhoneTypeLabel(app, "7"));
    }
}
