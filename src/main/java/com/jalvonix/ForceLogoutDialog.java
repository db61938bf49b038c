/*
 * Full-width, untitled dialog for a forced logout that neither Back nor a tap outside can dismiss;
 * its OK button only forwards the click to the listener given at construction.
 */
package com.jalvonix;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

public class ForceLogoutDialog extends Dialog {
	public ForceDialogOkClickListener myListener;

	public ForceLogoutDialog(Context context, ForceDialogOkClickListener myclick) {
		super(context);
		myListener = myclick;
	}

	public interface ForceDialogOkClickListener {
		public void onButtonClick();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_force_logout);
		this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		setTitle("Jalvonix Beta");
		// With both cancel paths off, the listener has to close or leave the dialog itself, since
		// the dialog never dismisses itself on OK.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		Button btn = (Button) findViewById(R.id.btn_ok);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				myListener.onButtonClick();
			}
		});
	}

}
