/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.elmevia.android.ui.widget;

class UnusedStub {
}
