/*
 * Callback contract that hands a raw response string to its implementer.
 */
package com.rentarel.CallBacks;

public interface AvailablePostsCallBack {
    void callBackAvailablePosts(String response);
}
