/*
 * Shows one image, loaded from a URL by ImageLoader, in a translucent dialog with no title bar
 * whose button closes it. The constructor only keeps the URL, so the layout and image exist only
 * after build() runs.
 */
package com.pelvenor.laconserve.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.pelvenor.laconserve.R;
import com.pelvenor.laconserve.utils.ImageLoader;

public class ImgDialog extends Dialog {

	private ImageLoader imageLoader = new ImageLoader();
	private String url;

	public ImgDialog(Context context, String pUrl) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		url = pUrl;
	}

	public void build() {
		// pas besoin de titre
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Has to come after requestWindowFeature and before the findViewById calls below, which
		// only find views in this layout.
		setContentView(R.layout.dialog_img);

		findViewById(R.id.dialog_img_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		imageLoader.displayImage(
				getContext(),
				url,
				((ImageView) findViewById(R.id.dialog_img_img)));
	}
}
