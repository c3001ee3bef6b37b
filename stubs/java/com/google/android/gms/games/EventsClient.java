/* Stand-in for Google Play Games' EventsClient (not served here): the caller only holds it. */
package com.google.android.gms.games;

/**
 * No increment or load methods here, unlike Play Games' EventsClient.
 */
public class EventsClient {
    EventsClient() {
    }
}
