/*
 * Checks what DMSmsReceiver does with an incoming SMS_RECEIVED broadcast built from one fixed PDU.
 * The message is queued on SmsModule for reading aloud, or kept in SmsInbox when do-not-disturb is
 * on, or left out of both during a call. The Handler records only the what of each posted message,
 * and setUp empties both shared stores before each test.
 */
package zte.com.cn.driver.mode.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zte.com.cn.driver.mode.service.PrefsStore;
import zte.com.cn.driverMode.R;

/** An incoming SMS: queued for reading aloud, kept in the inbox in do-not-disturb mode, left alone during a call. */
@RunWith(RobolectricTestRunner.class)
public class DMSmsReceiverTest {

    /** A GSM SMS-DELIVER from +31641600986 saying "How are you?" (the 3GPP TS 23.040 textbook example). */
    private static final String PDU = "07911326040000F0040B911346610089F60000208062917314080CC8F71D14969741F977FD07";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Integer> posted = new ArrayList<>();
    /**
     * Records the what of every message the receiver posts to the main looper.
     */
    private final DMSmsReceiver receiver = new DMSmsReceiver(new Handler(Looper.getMainLooper(), msg -> {
        posted.add(msg.what);
        return true;
    }));

    @Before
    public void setUp() {
        // Both stores are shared singletons, so messages queued by an earlier test would otherwise
        // change the counts.
        SmsModule.getInstance().getPendingSms().clear();
        SmsInbox.getInstance().clearMessages();
    }

    private void receive() {
        // toByteArray drops leading zero bytes and adds a zero sign byte when the top bit is set,
        // so this conversion keeps the PDU's bytes only while its first byte is nonzero and below
        // 0x80.
        byte[] pdu = new BigInteger(PDU, 16).toByteArray();
        // The PDU goes in the "pdus" extra as an Object array, with the "3gpp" format, as the
        // platform's SMS_RECEIVED broadcast carries them.
        receiver.onReceive(app, new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp"));
        // Runs whatever the receiver posted so posted and the stores are complete before any
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void messagesAreQueuedUnderTheSendersNumberAndTheFlowIsToldOfTheFirstOnly() {
        receive();
        receive();
        // Both arrivals are queued, yet posted has one entry, so only the message that finds an
        // empty queue notifies the flow.
        assertEquals(2, SmsModule.getInstance().getPendingSms().size());
        SmsMessage2 sms = SmsModule.getInstance().getPendingSms().getFirst();
        assertEquals("+31641600986", sms.getNumber());
        // Number and address both hold the sender's number as given in the PDU.
        assertEquals("+31641600986", sms.getAddress());
        assertEquals("How are you?", sms.getBody());
        assertEquals(Arrays.asList(12289), posted);
        assertEquals("talletia.com.cn.drivermode.missedCallOrSMS",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void doNotDisturbKeepsTheMessageInTheInboxInsteadOfReadingIt() {
        // The do-not-disturb preference is written under the key read from this resource.
        new PrefsStore(app).setBoolean(app.getString(R.string.pref_disturb_state), true);
        receive();
        assertEquals(1, SmsInbox.getInstance().getMessages().size());
        assertTrue(SmsModule.getInstance().getPendingSms().isEmpty());
        assertTrue(posted.isEmpty());
    }

    @Test
    public void aMessageDuringACallIsNotQueued() {
        // With the phone off-hook, the message is neither queued nor kept in the inbox, and
        // nothing is posted.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        receive();
        assertTrue(SmsModule.getInstance().getPendingSms().isEmpty());
        assertTrue(SmsInbox.getInstance().getMessages().isEmpty());
        assertTrue(posted.isEmpty());
    }
}
