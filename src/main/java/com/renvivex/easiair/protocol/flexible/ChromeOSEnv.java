/*
 * Adds no fields, so it serializes only the messageId and messageClass of its base class.
 */
package com.renvivex.easiair.protocol.flexible;

public class ChromeOSEnv extends BaseFlexibleMessage {
}
