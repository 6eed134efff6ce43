package com.kwad.sdk.api;

/**
 * Stand-in for the Kuaishou SDK's horizontal feed page, not the SDK.
 */
public interface KsHorizontalFeedPage extends KsContentPage {
}
