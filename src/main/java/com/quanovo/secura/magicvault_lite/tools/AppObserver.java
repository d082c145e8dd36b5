/*
 * Declares an empty class with no fields or methods.
 */
package com.quanovo.secura.magicvault_lite.tools;

public class AppObserver {
}
