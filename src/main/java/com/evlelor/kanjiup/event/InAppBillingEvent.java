/*
 * Empty class with no fields or methods, so only its type carries meaning.
 */
package com.evlelor.kanjiup.event;

public class InAppBillingEvent {
}
