/*
 * Declares the list choices and the serializable setup data for a list-choice dialog. It also has
 * a factory that packs that data into the fragment arguments as a byte array under the "params"
 * key.
 */
package com.teamdev.projects.screens.home.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.teamdev.projects.util.serialization.ByteArrayUtil;
import com.teamdev.projects.wire.api.FocusEnum;

import java.io.Serializable;
import java.util.ArrayList;

public class ChooseListDialog extends DialogFragment {
  public enum Elements {
    INBOX, TODAY, NEXT, SCHEDULED, SOMEDAY, DELETED;

    /**
     * Maps by constant name, so every FocusEnum value needs a same-named constant here;
     * Enum.valueOf throws IllegalArgumentException otherwise.
     */
    public static Elements of(FocusEnum focus) {
      return Elements.valueOf(focus.name());
    }
  }

  /**
   * Implements Serializable so newInstance can turn it into bytes; all its fields, including the
   * ArrayList, are serializable types.
   */
  public static class InitialParams implements Serializable {
    private final int toolbarHeight;
    private final ArrayList<Integer> focusCounters;
    private final int deleteCounter;
    private final Elements selectedElement;

    public InitialParams(int toolbarHeight, ArrayList<Integer> focusCounters, int deleteCounter, Elements selectedElement) {
      this.toolbarHeight = toolbarHeight;
      this.focusCounters = focusCounters;
      this.deleteCounter = deleteCounter;
      this.selectedElement = selectedElement;
    }

    public int getToolbarHeight() {
      return toolbarHeight;
    }

    public ArrayList<Integer> getFocusCounters() {
      return focusCounters;
    }

    public int getDeleteCounter() {
      return deleteCounter;
    }

    public Elements getSelectedElement() {
      return selectedElement;
    }
  }

  public ChooseListDialog() {
    super();
  }

  public static  ChooseListDialog newInstance(InitialParams params) {
    ChooseListDialog chooseListDialog = new ChooseListDialog();
    Bundle args = new Bundle();
    args.putByteArray(PARAMS, ByteArrayUtil.serialize(params));
    chooseListDialog.setArguments(args);
    return chooseListDialog;
  }

  /**
   * Declared after newInstance, but as a static constant it is already set when newInstance runs.
   */
  private static final String PARAMS = "params";
}
