package com.ralreza.prototype.event;

/** The permissions the splash screen asked for were all granted. */
public class PermissionEvent {
}
