package com.ralreza.prototype.event;

/** A message from a hybrid page's script; named by the subscriber index as HybridFragmentX's event. */
public class JsEvent {
}
