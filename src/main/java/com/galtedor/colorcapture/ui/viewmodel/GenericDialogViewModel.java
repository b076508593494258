/*
 * Describes a generic dialog: title, text, content layout, and two buttons with handlers.
 */
package com.galtedor.colorcapture.ui.viewmodel;

public interface GenericDialogViewModel {
  int getTitleTextId();
  String getText();
  int getViewTemplateId();
  
  int getPositiveButtonTextId();
  void onPositiveButton(int id);
  
  int getNagativeButtonTextId();
  void onNagativeButton(int id);
}
