// Stand-in for android-styled-dialogs (eu.inmite.android.lib.dialogs), not served by Maven Central:
// the callbacks a dialog's buttons report to its target fragment or activity. The two-argument
// onPositiveButtonClicked carries the text of a dialog with an input field.
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {

    void onPositiveButtonClicked(int requestCode);

    void onNegativeButtonClicked(int requestCode);

    void onPositiveButtonClicked(int requestCode, String value);
}
