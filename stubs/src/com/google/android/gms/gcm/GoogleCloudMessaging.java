/*
 * Stand-in for Google Play services' GoogleCloudMessaging (not served on Maven Central): only the
 * scope that push tokens are asked for.
 */
package com.google.android.gms.gcm;

public class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";
}
