/*
 * Declares an empty public class with no fields or methods.
 */
package org.evnotia.prospect.models;

public class CheckValues
{
}
