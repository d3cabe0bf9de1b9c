package com.renvivex.libdiscovery.ssdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SsdpMessagesTest {
    private static final String ST = "_sspcast._tcp";
    private static final String USN = "928535b1-1744-440f-b0c9-9bbf4b2b98d7";

    private static Map<String, String> attributes() {
        Map<String, String> attr = new HashMap<>();
        attr.put("pv", "73");
        attr.put("dv", "1.0.4");
        attr.put("ps", "");
        return attr;
    }

    @Test
    public void searchResponseParsesBackToTheService() {
        String response = SsdpMessages.buildResponse(ST, "127.0.0.1", 41012, USN, "Room 12 TV", attributes());

        assertEquals(ST, StringUtil.getSearchTarget(response));
        SsdpServiceInfo info = StringUtil.parseSearchResponse(response);
        assertEquals(USN, info.getId());
        assertEquals("Room 12 TV", info.getName());
        assertEquals(ST, info.getType());
        assertEquals("127.0.0.1", info.getIp());
        assertEquals(41012, info.getPort());
        assertEquals(attributes(), new HashMap<>(info.getAttributes()));
    }

    @Test
    public void aliveAndByeCarryTheServiceId() {
        String alive = SsdpMessages.buildAlive(ST, "127.0.0.1", 41012, USN, "TV", attributes());
        assertTrue(alive.contains(SsdpMessages.ALIVE_NTS));
        assertEquals(41012, StringUtil.parseSearchResponse(alive).getPort());

        String bye = SsdpMessages.buildBye(ST, USN, "TV");
        assertTrue(bye.contains(SsdpMessages.BYE_NTS));
        assertEquals(ST, StringUtil.getSearchTarget(bye));
        assertEquals(USN, StringUtil.getUsn(bye));
    }

    @Test
    public void searchTargetIsNotTakenFromTheHostHeader() {
        String search = SsdpMessages.buildSearch(ST, SsdpTransport.MULTICAST_ADDRESS, SsdpTransport.PORT);
        assertTrue(search.startsWith(SsdpMessages.M_SEARCH));
        assertEquals(ST, StringUtil.getSearchTarget(search));
    }
}
