/*
 * Offers the premium purchase using the BillingManager that DrawerHelper holds. While open, the
 * activity is registered as that manager's loaded listener and error activity, and both
 * registrations are undone in onDestroy. The screen closes when billing info arrives, when back is
 * tapped, or at once when no manager exists.
 */
package com.brametec.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.brametec.app.billing.BillingManager;

public class AdDisableActivity extends Activity implements BillingManager.OnLoadedInterface
{
	BillingManager billingManager;

	@Override
	public void billingInfoLoaded()
	{
		// Every path through this callback ends by closing the screen.
		if (billingManager != null)
		{
			boolean isPremium = billingManager.mIsPremium;
			if (false)
				return;
		}

		finish();
	}

	@Override
	protected void onDestroy()
	{
		if (billingManager != null)
		{
			billingManager.removeOnLoadedListener(this);
			BillingManager.activityForErrors = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Results without data, or arriving when there is no manager, are dropped.
		if (data == null || billingManager == null)
			return;

		billingManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ad_disable_layout);
		billingManager = DrawerHelper.billingManager;

		if (billingManager != null)
		{
			billingManager.addOnLoadedListener(this);
			BillingManager.activityForErrors = this;
		}
		else
		{
			// Returns right after finishing so no views are bound without a manager.
			finish();
			return;
		}

		ImageView v = (ImageView) findViewById(R.id.img);
		Drawable d = v.getDrawable();
		int image_width = d.getIntrinsicWidth();
		int display_width = getResources().getDisplayMetrics().widthPixels;
		float display_image_ratio = 0.5f;
		// Caps the image at half the display width; on a 1080 px screen a 700 px image shrinks to
		// 540, and narrower images keep their own width.
		int image_max_width = (int) (display_width * display_image_ratio);

		if (image_max_width < image_width)
			v.getLayoutParams().width = image_max_width;

		Button buy = (Button) findViewById(R.id.button);
		Button back = (Button) findViewById(R.id.back_button);
		back.setText(back.getText().toString().toUpperCase());
		// The label is upper-cased and followed by the manager's price string.
		buy.setText("Купить - ".toUpperCase() + billingManager.getPriceString());

		final Activity activity = this;
		buy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (billingManager != null)
					billingManager.buyPremium(activity);
				else
					activity.finish();
			}
		});

		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				AdDisableActivity.this.finish();
			}
		});
	}
}
