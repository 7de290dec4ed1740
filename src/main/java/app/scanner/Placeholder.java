/*
 * Declares an empty class with no fields or methods.
 */
package app.scanner;

public class Placeholder {}
