/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.elmevia.android.util;

class Placeholder {
}
