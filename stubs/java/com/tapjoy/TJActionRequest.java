package com.tapjoy;

/** Stand-in for the Tapjoy SDK, which reaches no ad network: no content is ever available. */
public interface TJActionRequest {
}
