package com.ralreza.prototype.event;

/** Something was shared; the app reports it to analytics. */
public class ReportShareEvent {
}
