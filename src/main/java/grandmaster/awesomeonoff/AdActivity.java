package grandmaster.awesomeonoff;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

public class AdActivity extends Activity
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// AppState.adActivity holds this instance only from here until onDestroy sets it back to
		// null.
		AppState.adActivity = this;
		setContentView(R.layout.screenonad);
		Logger.log("");
		AdView adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		Logger.log("");
		AppState.adActivity = null;
	}

	public void onFullVersionClick(View v)
	{
		Logger.log("");
		Intent goMarket = new Intent(Intent.ACTION_VIEW);
		goMarket.setData(Uri.parse("market://details?id=grandmaster.awesomeonoffultimate"));
		startActivity(goMarket);
		finish();
	}

	public void onCloseClick(View v)
	{
		Logger.log("");
		finish();
	}
}
