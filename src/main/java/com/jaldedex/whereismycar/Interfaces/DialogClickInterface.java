/*
 * Callback pair for a dialog's positive and negative button clicks, passing dialog and id.
 */
package com.jaldedex.whereismycar.Interfaces;

public interface DialogClickInterface
{
	void onClickPositiveButton(android.content.DialogInterface dialog, int id);
	void onClickNegativeButton(android.content.DialogInterface dialog, int id);
}
