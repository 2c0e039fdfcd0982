/*
 * An empty type that setInstanceStateHandler accepts but never reads.
 */
package com.jaldedex.simplealertdialog;

public class SimpleSaveStateHandler {
}
