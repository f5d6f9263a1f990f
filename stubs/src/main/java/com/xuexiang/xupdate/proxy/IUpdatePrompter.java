/*
 * Stand-in for XUpdate's prompter interface (outside code no registry serves), written from its
 * callers: CustomUpdatePrompter implements it.
 */
package com.xuexiang.xupdate.proxy;

import com.xuexiang.xupdate.entity.PromptEntity;
import com.xuexiang.xupdate.entity.UpdateEntity;

public interface IUpdatePrompter {
    /** Shows a newer version found by the check; the download goes through updateProxy. */
    void showPrompt(UpdateEntity updateEntity, IUpdateProxy updateProxy, PromptEntity promptEntity);
}
