package com.renvivex.easiair.protocol.byod;

/**
 * BYOD: result of preparing the video device (codec, server port, result type).
 */
public class VideoResult extends BaseResult {
}
