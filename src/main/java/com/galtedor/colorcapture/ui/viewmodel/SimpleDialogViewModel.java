/*
 * Abstract base for simple dialogs that holds either a title resource id or a plain text message,
 * plus the two button label ids, and returns them through the GenericDialogViewModel getters.
 * Subclasses supply only the positive button action, and the negative action does nothing by
 * default.
 */
package com.galtedor.colorcapture.ui.viewmodel;

public abstract class SimpleDialogViewModel implements GenericDialogViewModel {
    private String text=null;
    /**
     * Nothing in this class assigns this field, so getViewTemplateId returns 0.
     */
    private int viewTemplateId=0;
    private int negativeButtonTextId=0;
    private int positiveButtonTextId=0;
    private int titleTextId=0;
    /**
     * Leaves text null, while the text constructor instead leaves titleTextId at 0.
     */
    public SimpleDialogViewModel(int newTitleTextId, int newPositiveButtonTextId, int newNegativeButtonTextId) {
        titleTextId = newTitleTextId;
        positiveButtonTextId=newPositiveButtonTextId;
        negativeButtonTextId=newNegativeButtonTextId;
    }
    public SimpleDialogViewModel(String text,  int newPositiveButtonTextId, int newNegativeButtonTextId) {
        this.text = text;
        positiveButtonTextId=newPositiveButtonTextId;
        negativeButtonTextId=newNegativeButtonTextId;
    }

    @Override
    public void onNagativeButton(int caller) {
    }


    @Override
    public int getViewTemplateId() {
        return viewTemplateId;
    }

    @Override
    public int getTitleTextId() {
        return titleTextId;
    }

    @Override
    public String getText() {
        return text;
    }



    @Override
    public int getPositiveButtonTextId() {
        return positiveButtonTextId;
    }

    @Override
    public int getNagativeButtonTextId() {
        return negativeButtonTextId;
    }

    @Override
    public abstract void onPositiveButton(int caller);
}
