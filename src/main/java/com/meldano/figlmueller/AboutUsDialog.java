/*
 * Shows a dialog whose body is a WebView loading an HTML page bundled in the app's assets, plus an
 * OK button that only dismisses it; each show() call inflates a fresh view and builds a new
 * dialog.
 */
package com.meldano.figlmueller;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AboutUsDialog {

	private final Activity activity;

	public AboutUsDialog(Activity context){
		this.activity = context;
	}
	
	public void show(){
		LayoutInflater layoutInflater = LayoutInflater.from(activity);
        View alertDialogView = layoutInflater.inflate(R.layout.about_us_dialog, null);
        WebView webView = alertDialogView.findViewById(R.id.DialogWebView);
        // A plain WebViewClient keeps links clicked in the page loading inside this WebView
        // instead of an external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("file:///android_asset/about.html");
       
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        adb.setView(alertDialogView);
        adb.setPositiveButton(android.R.string.ok, null).create().show();
	}
}
