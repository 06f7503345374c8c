package com.elrenex.android.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.elrenex.android.R;
import com.elrenex.android.activities.CatchActivity;

/**
 * Asks where a catch picture comes from. Must be shown by a CatchActivity, whose camera and gallery
 * handlers the buttons call; those handlers also dismiss this dialog.
 */
public class AddPictureDialogFragment extends SherlockDialogFragment {

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final CatchActivity activity = (CatchActivity)getActivity();
		return new AlertDialog.Builder(activity)
			.setTitle(R.string.add_picture)
			.setPositiveButton(R.string.from_camera, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					activity.onFromCameraClick(null);
				}
			})
			.setNeutralButton(R.string.from_gallery, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					activity.onFromGalleryClick(null);
				}
			})
			.create();
	}
}
