/*
 * Shows a full-screen dialog whose single button opens the app's store page. show() builds it and
 * commits it with fade animations through the last activity tracked by the view component service.
 * setCancelable(false) and the empty dismiss override together keep the dialog on screen.
 */
package com.teamdev.projects.screens.home.dialogs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.teamdev.projects.R;
import com.teamdev.projects.app.ServiceManager;

public class BadVersionDialog extends DialogFragment {
  public static int BAD_VERSION_CODE = 417;
  private Activity baseActivity;
  private View playButton;

  public static void show() {
    DialogFragment badVersionDialog = new BadVersionDialog();
    // Takes the fragment manager from the last tracked activity, so callers need no activity or
    // fragment manager of their own.
    FragmentTransaction fragmentTransaction = ServiceManager.getInstance()
        .getViewComponentService().getLastActivity().getSupportFragmentManager().beginTransaction();
    fragmentTransaction.setCustomAnimations(R.anim.abc_fade_in, R.anim.abc_fade_out);
    badVersionDialog.show(fragmentTransaction, null);
  }

  public BadVersionDialog() {
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setCancelable(false);
    baseActivity = getActivity();
    setStyle(DialogFragment.STYLE_NORMAL, R.style.MaterialFullscreenDialogAlert);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View v = inflater.inflate(R.layout.dialog_bad_version, container, false);
    playButton = v.findViewById(R.id.button_play);
    return v;
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    playButton.setOnClickListener(onClickListener);
  }

  /**
   * The empty body makes calls to dismiss() on this dialog do nothing.
   */
  @Override
  public void dismiss() {
  }

  private final View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      final String appPackageName = baseActivity.getPackageName();
      try {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
      } catch (ActivityNotFoundException e) {
        // No app can open the store link on this device; the dialog stays open.
      }
    }
  };
}
