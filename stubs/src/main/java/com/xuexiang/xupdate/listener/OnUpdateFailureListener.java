/*
 * Stand-in for XUpdate's failure listener (outside code no registry serves), written from its
 * callers: AboutActivity sets one on XUpdate.get().
 */
package com.xuexiang.xupdate.listener;

import com.xuexiang.xupdate.entity.UpdateError;

public interface OnUpdateFailureListener {
    void onFailure(UpdateError error);
}
