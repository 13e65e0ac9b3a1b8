/*
 * Checks SmsBodyReceiver, which takes one SmsBody broadcast per dictated piece (extra SMS_BODY) or
 * per button on the body screen (extra SMS_UI). Pieces are appended to the body held by SmsModule,
 * and buttons post messages to the SMS flow. setUp empties the body, marks the body page inactive
 * and resets CallFlow, so no number is chosen until a test picks one.
 */
package zte.com.cn.driver.mode.sms;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zte.com.cn.driver.mode.call.CallFlow;

/** The dictated SMS body and the body screen's buttons, as the SMS flow receives them. */
@RunWith(RobolectricTestRunner.class)
public class SmsBodyReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> posted = new ArrayList<>();
    private final SmsBodyReceiver receiver = new SmsBodyReceiver(new Handler(Looper.getMainLooper(), msg -> {
        // A message carrying smsContent is recorded with it, as in "38920:on my way".
        posted.add(msg.what + (msg.getData().containsKey("smsContent") ? ":" + msg.getData().getString("smsContent") : ""));
        return true;
    }));

    @Before
    public void setUp() {
        SmsModule.getInstance().clearSmsBody();
        SmsModule.getInstance().setSmsBodyActive(false);
        // CallFlow gets its context before reset.
        CallFlow.getInstance().attachContext(app);
        CallFlow.getInstance().reset();
    }

    private void receive(String extra, String value) {
        receiver.onReceive(app, new Intent("talletia.com.cn.driverMode.SmsBody").putExtra(extra, value));
        // idleFor runs every message due within the next second, including delayed ones that a
        // plain idle would leave waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void dictatedPiecesAddUpToTheBodyThatIsSent() {
        receive("SMS_BODY", "on my ");
        receive("SMS_BODY", "way");
        // "on my " and "way" join as "on my way"; the trailing space of the first piece is kept.
        assertEquals("on my way", SmsModule.getInstance().getSmsBody());
        Intent update = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("talletia.com.cn.driverMode.SmsContentUpdate", update.getAction());
        // The update broadcast carries only the latest piece, not the whole body.
        assertEquals("way", update.getStringExtra("SMS_BODY"));
        receive("SMS_UI", "send");
        // Each piece posts 38929, and "send" posts 38920 with the full body.
        assertEquals(Arrays.asList("38929", "38929", "38920:on my way"), posted);
    }

    @Test
    public void aSingleSpokenDigitToAServiceNumberIsWrittenAsADigit() {
        // Before any number is chosen, the one-character piece is kept as heard.
        receive("SMS_BODY", "一");
        CallFlow.getInstance().initByNumber("10086");
        // With the number "10086" chosen, a one-character piece with trailing punctuation becomes
        // the digit "1"; the two-character piece after it stays as heard.
        receive("SMS_BODY", "一。");
        receive("SMS_BODY", "二三");
        assertEquals("一1二三", SmsModule.getInstance().getSmsBody());
    }

    @Test
    public void cancelDropsTheNextPieceAndRetryStartsTheBodyAgain() {
        receive("SMS_BODY", "hello");
        receive("SMS_UI", "cancel");
        // After cancel, the next piece is ignored, so the body stays "hello".
        receive("SMS_BODY", " dropped");
        assertEquals("hello", SmsModule.getInstance().getSmsBody());
        receive("SMS_UI", "retry");
        // Retry empties the body, posts 38928 after cancel's 38921, and broadcasts the re-input
        // action.
        assertEquals("", SmsModule.getInstance().getSmsBody());
        assertEquals(Arrays.asList("38929", "38921", "38928"), posted);
        assertEquals("talletia.com.cn.driverMode.SmsContentReinput",
                shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
    }
}
