/*
 * Empty event type; it carries no data, only its class.
 */
package com.velnerix.webapp.event;

public class ErrorEvent {

}
