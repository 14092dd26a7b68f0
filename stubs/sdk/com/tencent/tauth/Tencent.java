/* Stand-in for the Tencent QQ Connect SDK (not served by any registry): plain; only the call the app makes. */
package com.tencent.tauth;

public class Tencent {
    public static void setIsPermissionGranted(boolean granted) {
    }
}
