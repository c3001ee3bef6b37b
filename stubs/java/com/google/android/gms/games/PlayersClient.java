/* Stand-in for Google Play Games' PlayersClient (not served here): the caller only holds it. */
package com.google.android.gms.games;

/**
 * No methods here, unlike Play Games' PlayersClient.
 */
public class PlayersClient {
    PlayersClient() {
    }
}
