package com.ralreza.prototype.event;

/** A request to the main screen: 1 check for an update, 2 log in with the scheme data, 3 download the URL, 4 refresh the feed. */
public class UiEvent {
    private final int type;
    private final Object data;

    public UiEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
