/*
 * Confirms the owner's text input: it hides the soft keyboard for inputEditText, hides
 * inputLayout, then gives the trimmed text to inputCallback when one is set.
 */
package com.pellator.merchantclient.base;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SearchClickListener implements View.OnClickListener
{
	final BaseActivity owner;

	SearchClickListener(BaseActivity owner)
	{
		this.owner = owner;
	}

	public void onClick(View view)
	{
		// getSystemService can return null, in which case the keyboard step is skipped instead of
		// throwing.
		InputMethodManager inputMethodManager = (InputMethodManager)owner.getSystemService(Context.INPUT_METHOD_SERVICE);
		if(inputMethodManager != null)
			inputMethodManager.hideSoftInputFromWindow(owner.inputEditText.getWindowToken(), 0);
		owner.inputLayout.setVisibility(View.GONE);
		if(owner.inputCallback != null)
			owner.inputCallback.onResult(owner.inputEditText.getText().toString().trim());
	}
}
