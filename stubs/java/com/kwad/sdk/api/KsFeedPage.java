package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou SDK's vertical feed page, not the SDK.
 */
public interface KsFeedPage extends KsContentPage {
}
