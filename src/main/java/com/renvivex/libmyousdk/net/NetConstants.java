package com.renvivex.libmyousdk.net;

public final class NetConstants {
}
