/*
 * Shows a dialog with a single-choice keyboard list and a button that clears the history. A choice
 * is written to ApplicationData at once; the notebook is not touched by it.
 */
package andrei.brusentcov.schoolcalculator.views;

import andrei.brusentcov.fractioncalculator.logic.FractionsNotebook;
import andrei.brusentcov.schoolcalculator.R;
import andrei.brusentcov.schoolcalculator.logic.data.ApplicationData;
import andrei.elletia.schoolcalculator.logic.data.History;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The keyboard type, used from the next start on, and clearing the history.
 */
public class SettingsDialog {
    final Activity Host;
    final FractionsNotebook notebook;

    public SettingsDialog(Activity host, FractionsNotebook notebook) {
        Host = host;
        this.notebook = notebook;
    }

    public void show() {
        // Loaded on every show, so the list marks the choice currently stored.
        final ApplicationData data = ApplicationData.Load(Host);
        String[] keyboards = {Host.getString(R.string.keyboard_small), Host.getString(R.string.keyboard_big)};
        new AlertDialog.Builder(Host)
                .setTitle(R.string.settings)
                // The list positions are KEYBOARD_TYPE_K1 and KEYBOARD_TYPE_K2.
                .setSingleChoiceItems(keyboards, data.KeyBoardType, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        data.KeyBoardType = which;
                        // Saved on each tap rather than on close, so the choice is kept however
                        // the dialog is dismissed.
                        data.save();
                    }
                })
                .setNeutralButton(R.string.clear_history, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The stored history and the notebook are cleared one after the other.
                        new History().clear();
                        notebook.ClearHistory();
                    }
                })
                .setPositiveButton(R.string.close, null)
                .show();
    }
}
