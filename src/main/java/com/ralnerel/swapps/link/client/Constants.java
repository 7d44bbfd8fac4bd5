/*
 * Holds the GCM sender ID that GcmUtil passes to registration, and a server base URL.
 */
package com.ralnerel.swapps.link.client;

public interface Constants {


    final static  String SENDER_ID = "YOUR_GCM_SENDER_ID";

    final static String SERVER_URL = "http://server.example/";

}
