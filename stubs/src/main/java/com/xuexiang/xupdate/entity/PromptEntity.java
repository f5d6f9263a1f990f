/*
 * Stand-in for XUpdate's prompt settings (outside code no registry serves), written from its
 * callers: IUpdatePrompter.showPrompt receives one; CustomUpdatePrompter reads nothing from it.
 */
package com.xuexiang.xupdate.entity;

public class PromptEntity {
}
