/*
 * Empty public class with no fields or methods of its own.
 */
package com.calvalix.ratel.va.container;

public class AdBean {
}
