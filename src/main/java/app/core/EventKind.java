/*
 * Names three kinds of event: query, view and click.
 */
package app.core;

public enum EventKind { QUERY, VIEW, CLICK }
