package com.talrano.nettracking;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

/**
 * Tracking of a remesa on the portal's page tracking_remesa.php, beside the portal's other pages.
 * btn_cerrar goes back to the Travesa delivery screen with the extras this screen got.
 */
public class mostrarweb2 extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		WebView myWebView = (WebView) findViewById(R.id.webView);
		myWebView.setWebViewClient(new WebViewClient());
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.loadUrl("https://portal.example/portal/tracking_remesa.php?movil=SI&remesa="
				+ getIntent().getSerializableExtra("remesa").toString().trim() + "&userid="
				+ getIntent().getSerializableExtra("LOGINUSER").toString());

		Button btnCerrar = (Button) findViewById(R.id.btn_cerrar);
		btnCerrar.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), remesa_confirmacion_entrega_travesa2.class);
				i.putExtras(getIntent());
				startActivity(i);
				finish();
			}
		});
	}
}
