package com.renvivex.pinlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PINManagerTest {

    @After
    public void tearDown() {
        PINManager.setHexMode(false);
    }

    /** The IPv4 addresses of this machine, as ints (a.b.c.d = a<<24|b<<16|c<<8|d). */
    private static Set<Integer> localIpv4() throws Exception {
        Set<Integer> ips = new HashSet<>();
        for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                if (address instanceof Inet4Address) {
                    byte[] b = address.getAddress();
                    ips.add((b[0] & 0xFF) << 24 | (b[1] & 0xFF) << 16 | (b[2] & 0xFF) << 8 | (b[3] & 0xFF));
                }
            }
        }
        return ips;
    }

    private static void assertRoundTrip(int length) throws Exception {
        String pin = PINManager.generatePin(length, 41012);
        assertNotNull(pin);
        assertEquals(length, pin.length());
        Map<String, Integer> address = PINManager.parsePin(pin, 41012);
        assertNotNull(address);
        assertEquals(Integer.valueOf(41012), address.get("port"));
        assertTrue(address + " not a local address", localIpv4().contains(address.get("ip")));
    }

    @Test
    public void digitPinParsesBackToTheAddress() throws Exception {
        assertRoundTrip(15);
        assertTrue(PINManager.generatePin(15, 41012).matches("[0-9]{15}"));
    }

    @Test
    public void hexPinParsesBackToTheAddress() throws Exception {
        PINManager.setHexMode(true);
        assertRoundTrip(12);
        assertTrue(PINManager.generatePin(12, 41012).matches("[0-9A-F]{12}"));
    }

    @Test
    public void pinTooShortForTheAddressIsNotMade() {
        assertNull(PINManager.generatePin(6, 41012));
    }

    @Test
    public void pinWithOtherSymbolsDoesNotParse() {
        assertNull(PINManager.parsePin("12AB", 0));
        PINManager.setHexMode(true);
        assertNull(PINManager.parsePin("12-AB", 0));
    }
}
