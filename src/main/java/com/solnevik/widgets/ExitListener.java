package com.solnevik.widgets;

/**
 * Marks the screen that asks before the app is left (MainActivity's exit dialog); it declares no
 * method.
 */
public interface ExitListener {
}
