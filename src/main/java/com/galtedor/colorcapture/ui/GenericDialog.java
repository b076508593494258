/*
 * A DialogFragment that builds an AlertDialog from a GenericDialogViewModel. The dialog has an
 * optional title, the message text, an optional bound custom view, and positive and negative
 * buttons whose clicks go back to the model. The model lives only in the instance and not in the
 * arguments. A dialog recreated by the system therefore has none, and it dismisses itself in
 * onCreate.
 */
package com.galtedor.colorcapture.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.galtedor.colorcapture.ui.viewmodel.GenericDialogViewModel;

import gueei.binding.Binder;

public class GenericDialog extends DialogFragment {

    private final GenericDialogViewModel _model;

    /** Used by the system when it restores the dialog, which then has no view model. */
    public GenericDialog() {
        this(null);
    }

    public GenericDialog(GenericDialogViewModel model) {
        _model = model;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (_model == null) {
            // restored after rotation or process death without its view model: nothing to show
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // A title id of 0 means no title, since 0 is never a valid resource id.
        if (_model.getTitleTextId() != 0) {
            builder.setTitle(_model.getTitleTextId());
        }
        builder.setMessage(_model.getText());

        if (_model.getViewTemplateId() != 0) {
            // A non-zero layout id is inflated with the binding library and bound to the same
            // model, so its fields and commands act on that model.
            Binder.InflateResult result = Binder.inflateView(getActivity(), _model.getViewTemplateId(), null, false);
            builder.setView(Binder.bindView(getActivity(), result, _model));
        }

        builder.setPositiveButton(_model.getPositiveButtonTextId(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // id is the clicked button's constant from DialogInterface, here BUTTON_POSITIVE.
                _model.onPositiveButton(id);
            }
        });
        builder.setNegativeButton(_model.getNagativeButtonTextId(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                _model.onNagativeButton(id);
            }
        });

        return builder.create();
    }
}
