/*
 * Builds a dialog that shows the in-memory verbose log from VerboseLoggerHandler in a scrollable
 * text view. It has one button that closes the dialog and one that hands the same text to the
 * system share sheet.
 */
package pt.pse.psemobilitypanel.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import pt.pse.psemobilitypanel.R;
import pt.pse.psemobilitypanel.helper.VerboseLoggerHandler;

public class LogDialogFragment extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getActivity() is called directly, so the dialog must be created while the fragment is
        // attached to an activity.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.fragment_logs_dialog, null);
        TextView textView = view.findViewById(R.id.logTextView);
        // Lets the TextView scroll its own content when the log is longer than the view.
        textView.setMovementMethod(new ScrollingMovementMethod());
        // Every log line is followed by a blank line, including the last one
        StringBuilder builder = new StringBuilder();
        for (String line : VerboseLoggerHandler.getInstance().getLog()) {
            builder.append(line);
            builder.append("\n\n");
        }
        // The log is read once, when the dialog is created. Lines added later are neither shown
        // nor shared.
        String joinedInformationLines = builder.toString();
        textView.setText(joinedInformationLines);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setTitle("Logcat")
                .setNegativeButton("Fechar", (dialog, which) -> dialog.dismiss())
                .setPositiveButton("Partilhar", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        // The shared text is exactly the displayed string, blank separator lines
                        // included.
                        sendIntent.putExtra(Intent.EXTRA_TEXT, joinedInformationLines);
                        sendIntent.setType("text/plain");
                        // A null title leaves the chooser with the system's default heading.
                        Intent shareIntent = Intent.createChooser(sendIntent, null);
                        startActivity(shareIntent);
                    }
                })
                .setView(view)
                .create();
        return alertDialog;
    }
}
