/*
 * Subclass of Home that declares nothing of its own, so it behaves as Home.
 */
package com.meldarix.sem;

public class HomeImpl extends Home {
}
