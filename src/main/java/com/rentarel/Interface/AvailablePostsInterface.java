/*
 * Listener contract that receives a raw response string for posts.
 */
package com.rentarel.Interface;

public interface AvailablePostsInterface {
    void availablePosts(String response);
}
