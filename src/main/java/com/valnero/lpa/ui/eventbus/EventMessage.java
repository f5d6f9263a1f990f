package com.valnero.lpa.ui.eventbus;

/**
 * EventBus message: a type (see EventKEY) and an optional text payload.
 */
public class EventMessage {
    private int type;
    private String msg;

    public EventMessage(int type) {
        this.type = type;
    }

    public EventMessage(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "EventMessage{type=" + type + ", msg=" + msg + "}";
    }
}
