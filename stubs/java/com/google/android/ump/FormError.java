// Stand-in for UMP FormError (not the real SDK): an error passed to consent callbacks.
package com.google.android.ump;

public class FormError {
}
