package com.talretec.messagepushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talretec.messagepushsdk.interceptor.PlatformInterceptor;
import com.talretec.messagepushsdk.model.PushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private static final String JSON = "{\"count\":1,\"messages\":[{\"repeatCount\":2,\"platform\":[\"android\"],"
            + "\"contents\":[{\"languageCode\":\"\",\"title\":\"Hello\"},"
            + "{\"languageCode\":\"zh_CN\",\"title\":\"你好\"},"
            + "{\"languageCode\":\"en-GB\",\"title\":\"Hello (GB)\"},"
            + "{\"languageCode\":\"de\",\"title\":\"Hallo\"}],"
            + "\"positive\":{\"actionType\":3,\"actionPayload\":\"https://example.org\"}}]}";

    @Test
    public void messageIsParsedAndItsContentChosenByLocale() {
        List<PushMessage> messages = new MessageParser().parseMessage(JSON);
        assertEquals(1, messages.size());
        PushMessage message = messages.get(0);
        assertEquals(3, message.getPositive().getActionType());

        assertEquals("你好", Utils.INSTANCE.getContentByLocale(Locale.SIMPLIFIED_CHINESE, message.getContents()).getTitle());
        assertEquals("Hello (GB)", Utils.INSTANCE.getContentByLocale(Locale.UK, message.getContents()).getTitle());
        assertEquals("Hello", Utils.INSTANCE.getContentByLocale(Locale.FRANCE, message.getContents()).getTitle());
        // a content given by language alone
        assertEquals("Hallo", Utils.INSTANCE.getContentByLocale(Locale.GERMANY, message.getContents()).getTitle());

        assertFalse(new PlatformInterceptor("android").intercept(message));
        assertTrue(new PlatformInterceptor("ios").intercept(message));
    }

    @Test
    public void malformedConfigGivesNoMessage() {
        assertTrue(new MessageParser().parseMessage("").isEmpty());
        assertTrue(new MessageParser().parseMessage("{\"count\":1,\"messages\":").isEmpty());
    }
}
