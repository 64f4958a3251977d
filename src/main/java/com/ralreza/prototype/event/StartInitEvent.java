package com.ralreza.prototype.event;

/** Starts the init data load. */
public class StartInitEvent {
}
