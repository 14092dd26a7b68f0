/* Stand-in for Android_CN_OAID (com.github.gzuliyujiang.oaid, not served by any registry): behaves as a
 * device without an OAID service: the getter is called back later with an error. */
package com.github.gzuliyujiang.oaid;

public interface IGetter {
    void onOAIDGetComplete(String result);

    void onOAIDGetError(Exception error);
}
